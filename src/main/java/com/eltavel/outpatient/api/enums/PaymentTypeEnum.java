/*
 * Payment types; online payment, code 1, is the only constant.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付类型：1 在线支付、2 线下支付
 */
@Getter
@AllArgsConstructor
public enum PaymentTypeEnum {

    ONLINE_PAYMENT(1, "在线支付");

    private final Integer value;

    private final String desc;
}
