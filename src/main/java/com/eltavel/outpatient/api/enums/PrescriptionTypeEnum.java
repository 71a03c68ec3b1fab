/*
 * Prescription types, with code 3 for decoction pieces as the single constant. getValueEnum turns
 * 3 into its desc string and turns any other code, or null, into null.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 处方类型
 */
@Getter
@AllArgsConstructor
public enum PrescriptionTypeEnum {

    /** 中药饮片（按剂数计量） */
    TRADITIONAL_CHINESEMEDICINEDRINK(3, "中药饮片处方");

    private final Integer value;

    private final String desc;

    /**
     * 按值取描述，找不到返回 null
     */
    public static String getValueEnum(Integer value) {
        for (PrescriptionTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e.desc;
            }
        }
        return null;
    }
}
