/*
 * City (1) or provincial (2) insurance type, with a lookup from an Integer code to its constant.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 医保类型（市医保/省医保）
 */
@Getter
@AllArgsConstructor
public enum MedicalInsuranceTypeEnum {

    CITY_MEDICARE(1, "市医保"),
    PROV_MEDICARE(2, "省医保");

    private final Integer value;

    private final String desc;

    /**
     * 按值取枚举，找不到返回 null
     */
    public static MedicalInsuranceTypeEnum getEnum(Integer value) {
        // Scans every constant and calls e.value.equals(value). A null argument therefore matches
        // nothing and returns null without throwing.
        for (MedicalInsuranceTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
