/*
 * Payment statuses in code bands: 10 to 12 are before payment or waiting for confirmation, 20 is
 * paid, 25, 26 and 30 are refund states, and 40 is timed out without payment. getValueEnum maps a
 * code back to its constant.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付状态
 */
@Getter
@AllArgsConstructor
public enum PaymentStatusEnum {

    PAYMENT_PENDING(10, "待付款"),
    /** 付款码支付已受理，等待支付平台确认 */
    PAYMENT_CONFIRMED(11, "支付确认中"),
    /** 用户输入密码中（USERPAYING） */
    PAYMENT_REQUIRE_CUSTOMER_PASSWORD(12, "待用户输入密码"),
    PAYMENT_COMPLETED(20, "已支付"),
    PAYMENT_PARTIAL_REFUND(25, "已退款[部分退款]"),
    PAYMENT_REFUND_CONFIRMED(26, "退款确认中"),
    PAYMENT_REFUNDED(30, "已退款[全额退款]"),
    PAYMENT_OVERTIME_UNPAID(40, "超时未支付");

    private final Integer value;

    private final String desc;

    /**
     * 按值取枚举，找不到返回 null
     */
    public static PaymentStatusEnum getValueEnum(Integer value) {
        // Linear scan; an unknown or null code returns null, so check the result before reading
        // getDesc().
        for (PaymentStatusEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
