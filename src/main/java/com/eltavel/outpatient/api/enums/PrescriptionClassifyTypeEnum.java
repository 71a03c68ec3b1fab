/*
 * Prescription classes, with normal (1) as the single constant. getValueEnum returns the desc
 * string, not the constant, and returns null for any other code.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 处方分类
 */
@Getter
@AllArgsConstructor
public enum PrescriptionClassifyTypeEnum {

    /** 普通处方 */
    NORMAL(1, "普通处方");

    private final Integer value;

    private final String desc;

    /**
     * 按值取描述，找不到返回 null
     */
    public static String getValueEnum(Integer value) {
        for (PrescriptionClassifyTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e.desc;
            }
        }
        return null;
    }
}
