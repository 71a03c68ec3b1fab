/*
 * Settlement methods stored in out_order_payment.settlement_method: 1 is self-pay and 2 is
 * settlement at a designated institution. Codes 3 to 5 cover in-province offsite, out-of-province
 * offsite and referral-transfer offsite settlement.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 结算方式（out_order_payment.settlement_method）
 */
@Getter
@AllArgsConstructor
public enum SettlementMethodEnum {

    STATUS_SELF_PAY(1, "自费结算"),
    STATUS_MEDICARE_STTLE(2, "定点医药机构结算"),
    STATUS_MEDICARE_STTLE_PRVN(3, "省内异地就医结算"),
    STATUS_MEDICARE_STTLE_PRVN_OTHER(4, "省外异地就医结算"),
    STATUS_MEDICARE_STTLE_OUT_PRVN_OTHER(5, "转诊转院异地就医结算");

    private final Integer value;

    private final String desc;

    /**
     * 按值取枚举，找不到返回 null
     */
    public static SettlementMethodEnum getValueEnum(Integer value) {
        // Linear scan; an unknown or null code returns null, so check the result before reading
        // getDesc().
        for (SettlementMethodEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
