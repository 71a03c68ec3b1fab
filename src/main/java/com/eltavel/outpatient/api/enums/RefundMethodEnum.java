/*
 * Refund methods; the single constant, code 1, refunds along the original payment route.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 退款方式
 */
@Getter
@AllArgsConstructor
public enum RefundMethodEnum {

    ORIGINAL_REFUND(1, "原路退款");

    private final Integer value;

    private final String desc;
}
