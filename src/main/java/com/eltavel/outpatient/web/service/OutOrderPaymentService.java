/*
 * Record listings take a PaymentRecordsDto and page through PageResult; the department summary
 * uses untyped String-to-Object maps as its rows. Order, remark and print operations take
 * QueryFeeDetailsListDto instead. The day settlement takes its own DTO, and queryRecordByNumber
 * takes a transaction number plus a tenantId and returns an untyped ResponseData.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.order.OutpatientDaySettlementDto;
import com.eltavel.outpatient.api.dto.order.PaymentRecordsDto;
import com.eltavel.outpatient.api.dto.order.QueryFeeDetailsListDto;
import com.eltavel.outpatient.api.sysModel.respones.SysUserVo;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.OutpatientDaySettlementVo;
import com.eltavel.outpatient.api.vo.order.PayVo;
import com.eltavel.outpatient.api.vo.order.PaymentDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordDetailsPrintVo;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecords;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordsDetails;
import com.eltavel.outpatient.api.vo.order.QueryPaymentRecordsVo;

import java.util.List;
import java.util.Map;

/**
 * paymentRecordsDetails is overloaded. The PaymentRecordsDto version returns paged item details,
 * while the QueryFeeDetailsListDto version returns a QueryPaymentRecordsVo, so the argument's
 * static type picks which one is called. Passing a bare null literal is ambiguous between the two
 * and will not compile without a cast.
 */
public interface OutOrderPaymentService {
    /**
     * 收费记录
     * @param paymentRecordsDto
     * @return
     */
    ResponseData<PageResult<QueryPaymentRecords>> paymentRecords(PaymentRecordsDto paymentRecordsDto);


    /**
     * 收费项目明细
     * @return
     */
    ResponseData<PageResult<QueryPaymentRecordsDetails>> paymentRecordsDetails(PaymentRecordsDto paymentRecordsDto);

    /**
     * 收费记录汇总
     * @return
     */
    ResponseData<PageResult<Map<String, Object>>> paymentRecordsByDept(PaymentRecordsDto paymentRecordsDto);

    /**
     * 收费筛选记录下拉框
     * @return
     */
    ResponseData<QueryPaymentRecordsVo> paymentRecordsDetails(QueryFeeDetailsListDto queryFeeDetailsListDto);

    /**
     * 查询病人支付记录
     * @param queryFeeDetailsListDto
     * @return
     */
    ResponseData<PayVo> paymentDetails(QueryFeeDetailsListDto queryFeeDetailsListDto);

    /**
     * 已支付：查询成功支付的信息（订单信息）
     * @param queryFeeDetailsListDto
     * @return
     */
    ResponseData<PaymentDetailsVo> queryPaymentOrder(QueryFeeDetailsListDto queryFeeDetailsListDto);

    /**
     * 待支付：查询待支付的订单（待支付、发起支付）
     * @param queryFeeDetailsListDto
     * @return
     */
    ResponseData<PaymentDetailsVo> queryPendingPaymentOrder(QueryFeeDetailsListDto queryFeeDetailsListDto);

    /**
     * 查看订单收费记录
     * @param queryFeeDetailsListDto
     * @return
     */
    ResponseData<QueryPaymentRecordDetailsVo> paymentRecordDetails(QueryFeeDetailsListDto queryFeeDetailsListDto);

    /**
     * 编辑备注
     * @param queryFeeDetailsListDto
     * @return
     */
    ResponseData<String> changeRemarks(QueryFeeDetailsListDto queryFeeDetailsListDto);

    /**
     * 门诊日结
     * @return
     */
    ResponseData<OutpatientDaySettlementVo> outpatientDaySettlement(OutpatientDaySettlementDto outpatientDaySettlementDto);

    /**
     * 查询收费记录每个项目记录(不分页)
     * @param queryFeeDetailsListDto
     * @return
     */
    ResponseData<QueryPaymentRecordDetailsPrintVo> paymentRecordItemDetailsPrint(QueryFeeDetailsListDto queryFeeDetailsListDto);

    /**
     * 查询批量打印中具体项目记录(不分页)
     * @param queryFeeDetailsListDto
     * @return
     */
    ResponseData<QueryPaymentRecordDetailsPrintVo> paymentRecordItemPrint(QueryFeeDetailsListDto queryFeeDetailsListDto);

    /**
     * 根据入参id/门诊号查询收费记录信息
     * @param transactionNumber 交易号
     * @param tenantId 租户
     * @return
     */
    ResponseData queryRecordByNumber(String transactionNumber,Integer tenantId);


    /**
     * Unlike every other member here, returns a bare List of SysUserVo with no ResponseData
     * wrapper, and takes only a hospitalId.
     */
    List<SysUserVo> getTollCollector(Integer hospitalId);
}
