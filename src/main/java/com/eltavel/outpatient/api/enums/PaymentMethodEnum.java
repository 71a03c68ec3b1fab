/*
 * Payment methods stored in out_order_payment.payment_method: payment code is 1 and pending
 * account is 2. Each constant also holds a checkout subject remark and a payment channel code. The
 * pending-account constant has a null channel. getEnum and getValueEnum both look up the constant
 * by code and return null when nothing matches.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 支付方式（out_order_payment.payment_method），值也是 PayFactory 中支付实现的注册键
 */
@Getter
@AllArgsConstructor
public enum PaymentMethodEnum {

    /** 微信/支付宝付款码（扫码枪） */
    PAY_WECHAT_PAYMENT_CODE(1, "付款码支付", "付款码", "WXPAY"),
    /** 挂账 */
    PAY_PENDINGACCOUNT(2, "挂账", "挂账", null);

    private final Integer value;

    private final String desc;

    /** 结账科目名称 */
    private final String remark;

    /** 支付平台渠道编码 */
    private final String payChannel;

    /**
     * 按值取枚举，找不到返回 null
     */
    public static PaymentMethodEnum getEnum(Integer value) {
        // Linear scan over both constants. A null or unknown code falls through to null.
        for (PaymentMethodEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }

    /**
     * 同 {@link #getEnum(Integer)}
     */
    public static PaymentMethodEnum getValueEnum(Integer value) {
        // Delegates to getEnum, so both names give the same result, including null.
        return getEnum(value);
    }
}
