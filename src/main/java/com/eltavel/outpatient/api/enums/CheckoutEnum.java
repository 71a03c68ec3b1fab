/*
 * Checkout subject types from out_checkout_subject.type: code 1 groups totals by order type and
 * code 2 groups them by payment method.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 结账科目类型（out_checkout_subject.type）
 */
@Getter
@AllArgsConstructor
public enum CheckoutEnum {

    /** 结算科目（按订单类型汇总） */
    SUBJECT(1, "结算科目"),
    /** 支付方式（按支付方式汇总） */
    PAYMENT_METHOD(2, "支付方式");

    private final Integer value;

    private final String desc;
}
