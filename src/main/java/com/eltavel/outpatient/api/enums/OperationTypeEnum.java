/*
 * Operation codes for payment records: 1 is a payment and 2 is a refund.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付记录操作类型：1 支付、2 退款
 */
@Getter
@AllArgsConstructor
public enum OperationTypeEnum {

    PAYMENT(1, "支付"),
    PAYMENT_REFUND(2, "退款");

    private final Integer value;

    private final String desc;
}
