/*
 * Disease contrast types from out_hs_icd_contrast.type: 1 is tumor, 2 is first-class chronic and 3
 * is second-class chronic.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 医保病种对照类型（out_hs_icd_contrast.type）；未对照的病种归为“二类慢病”
 */
@Getter
@AllArgsConstructor
public enum OutHsIcdContrastEnum {

    TUMOR("1", "肿瘤"),
    FIRST_CLASS_CHRONIC("2", "一类慢病"),
    SECOND_CLASS_CHRONIC("3", "二类慢病");

    private final String value;

    private final String label;

    /**
     * 按类型取枚举，找不到返回 null
     */
    public static OutHsIcdContrastEnum getEnumLabel(String value) {
        // Despite the method name, it returns the whole constant and not the label string. An
        // unmatched or null type returns null, so check the result before calling getLabel().
        for (OutHsIcdContrastEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
