package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 费用项目（支付方式及金额）
 */
@Data
public class FeeItems {
    /** 支付方式（PaymentMethodEnum 的值） */
    private Integer paymentMethod;
    /** 实付金额 */
    private BigDecimal actualPayment;
}
