package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.order.FeeManagemenDto;
import com.eltavel.outpatient.api.dto.order.PaymentOrderUpdateDTO;
import com.eltavel.outpatient.api.dto.order.QueryFeeDetailsDto;
import com.eltavel.outpatient.api.dto.order.QueryFeeDetailsListDto;
import com.eltavel.outpatient.api.dto.order.QueryOrderDto;
import com.eltavel.outpatient.api.dto.order.SaveOrderDto;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.WisOutOrder;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsListVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeManagementVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeOrderPaidItemsVo;

import java.util.List;

/**
 * Most queries return ResponseData, but getOrderListByPrescriptionNos, queryFeeDetailsByOrderNo
 * and queryFeeItemByOrderNo return plain lists. The last two share the same signature and return
 * type, so only their names tell them apart at a call site. queryByWaitPayByPatientId returns
 * WisOutOrder rather than OutOrder.
 */
public interface OutOrderService {

     /**
      * Order type travels as a separate enum argument beside the save DTO.
      */
     void saveOrder(OrderTypeEnum orderTypeEnum, SaveOrderDto saveOrderDto);

     /**
      * Takes two lists, visit numbers and prescription numbers, and returns order entities
      * directly, not wrapped in ResponseData.
      */
     List<OutOrder> getOrderListByPrescriptionNos(List<String> visitNoList, List<String> prescriptionNoList);

     /**
      * 门诊费用管理
      * @param feeManagemenDto 搜索条件
      * @description：
      * @return: PageResult<QueryFeeManagementVo>
      */
     ResponseData<PageResult<QueryFeeManagementVo>> feeManagement(FeeManagemenDto feeManagemenDto);

     /**
      * 查询收费明细
      * @param queryFeeDetailsDto 查询条件
      * @description：
      * @return: QueryFeeDetailsVo
      */
     ResponseData<QueryFeeDetailsVo> queryFeeDetails(QueryFeeDetailsDto queryFeeDetailsDto);

     /**
      * 根据患者查询收费明细
      * @param queryFeeDetailsDto 查询条件
      * @description：
      * @return: ResponseData<QueryFeeDetailsVo>
      */
     ResponseData<QueryFeeDetailsVo> queryFeeDetailsByPatientId(QueryFeeDetailsDto queryFeeDetailsDto);

     /**
      * Same DTO as queryFeeDetailsByPatientId, but returns a list of fee detail views rather than
      * a single one.
      */
     ResponseData<List<QueryFeeDetailsVo>> queryFeeDetailsByPId(QueryFeeDetailsDto queryFeeDetailsDto);

     /**
      * 查询门诊费用已支付的详情
      * @param queryFeeDetailsDto 查询条件
      * @description：
      * @return: ResponseData<List<QueryFeeOrderPaidItemsVo>>
      */
     ResponseData<List<QueryFeeOrderPaidItemsVo>> queryFeePaidDetails(QueryFeeDetailsDto queryFeeDetailsDto);

     /**
      * 通过费用项（规则Id）来查询费用订单与费用项目的列表
      * @param queryFeeDetailsListDto 查询条件
      * @description：
      * @return: QueryFeeDetailsListVo
      */
     ResponseData<List<QueryFeeDetailsListVo>> queryFeeDetailsByProjectID(QueryFeeDetailsListDto queryFeeDetailsListDto);

     /**
      * 根据多个订单编号查询费用明细
      * @param orderNoList 订单编号集合
      * @description：
      * @return: QueryFeeDetailsListVo
      */
     List<QueryFeeDetailsListVo> queryFeeDetailsByOrderNo(List<String> orderNoList);

     /**
      * 根据多个订单编号查询费用明细
      * @param orderNoList 订单编号集合
      * @description：
      * @return: QueryFeeDetailsListVo
      */
     List<QueryFeeDetailsListVo> queryFeeItemByOrderNo(List<String> orderNoList);

     /**
      * 通过处方编号查询订单的列表
      * @param queryOrderDto 查询条件
      * @description：
      * @return: OutOrder
      */
     ResponseData<List<OutOrder>> queryByPresNoAndOutNo(QueryOrderDto queryOrderDto);

     /**
      * 通过病历主id查询订单的列表
      * @param queryOrderDto 查询条件
      * @description：
      * @return: OutOrder
      */
     ResponseData<List<OutOrder>> queryByMainIdAndOutNo(QueryOrderDto queryOrderDto);

     /**
      * 通过患者id查询待支付的订单综合列表
      * @param patientId 患者ID
      * @description：
      * @return: ResponseData<List<WisOutOrder>>
      */
     ResponseData<List<WisOutOrder>> queryByWaitPayByPatientId(Integer patientId,Integer hospitalId);

     /**
      * 通过申请单/处方等标识查询费用详情（用于跳转那边的去结算）
      * @param queryFeeDetailsDto 查询条件
      * @description：
      * @return: ResponseData<QueryFeeDetailsVo>
      */
     ResponseData<QueryFeeDetailsVo> wisQueryFeeDetailsByOrderNo(QueryFeeDetailsDto queryFeeDetailsDto);

     /**
      * 收费处方自动退费
      * @param paymentOrderUpdateDTO 查询条件
      * @description：
      * @return: ResponseData
      */
     ResponseData paymentOrderUpdate(PaymentOrderUpdateDTO paymentOrderUpdateDTO);

     /**
      * 集成平台通过门诊号+患者信息查询费用详情
     * @param queryFeeDetailsDto 查询条件
      * @return: ResponseData<QueryFeeDetailsVo>
      */
     ResponseData<QueryFeeDetailsVo> queryItemInfoByOutpatientNo(QueryFeeDetailsDto queryFeeDetailsDto);
}
