package com.eltavel.outpatient.api.vo.order;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 费用订单明细
 */
@Data
public class QueryFeeOrderDetailsVo {
    /** 订单类型 */
    private String orderType;

    /** 支付状态 */
    private Integer paymentStatus;

    /** 总金额 */
    private BigDecimal totalAmount;
}
