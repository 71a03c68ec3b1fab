/*
 * Drug delivery status of an order, stored as an integer, with a linear lookup by value.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 订单发药状态
 */
@Getter
@AllArgsConstructor
public enum DeliveryStatusEnum {

    /** 未发药：调用方对空值按 0 查询描述 */
    DELIVERY_NOT_SHIPPED(0, "未发药"),
    /** 已发药 */
    DELIVERY_SHIPPED(1, "已发药"),
    /** 需退药：已发药的订单退款后置为此状态 */
    DELIVERY_REQUIRED(2, "需退药");

    private final Integer value;

    private final String desc;

    /**
     * 按值取枚举，找不到返回 null
     */
    public static DeliveryStatusEnum getValueEnum(Integer value) {
        // Linear scan over the three constants. Because e.value is never null,
        // e.value.equals(null) is false, so a null argument returns null, just like an unknown
        // value such as 5.
        for (DeliveryStatusEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
