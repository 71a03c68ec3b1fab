/*
 * Adds an order-list call and a DTO-driven fee summary to BaseMapper CRUD on OutOrder.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.order.OutOrder;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import com.eltavel.outpatient.api.dto.order.FeeManagemenDto;
import com.eltavel.outpatient.api.vo.order.QueryFeeManagementVo;

import java.util.List;

/**
 * The order-list method binds its argument under list rather than its Java name outOrderList, and
 * the fee query reads FeeManagemenDto properties by name.
 */
@Mapper
public interface OutOrderMapper extends BaseMapper<OutOrder> {

    /** 按订单调用发药流程，返回处理结果 */
    List<String> dispenseMedicineByOrder(@Param("list") List<OutOrder> outOrderList);

    /** 收费管理：按门诊号汇总订单金额（待收费、已收费），带挂号信息 */
    List<QueryFeeManagementVo> feeManagement(FeeManagemenDto dto);
}
