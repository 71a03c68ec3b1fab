/*
 * Two medical category codes kept as strings: ordinary outpatient "11" and chronic or special
 * outpatient "14".
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 医疗类别（国家医保 med_type）
 */
@Getter
@AllArgsConstructor
public enum MedTypeEnum {

    /** 普通门诊 */
    NOR("11", "普通门诊"),
    /** 门诊慢特病 */
    CHRONIC_IDIOPATHY("14", "门诊慢特病");

    private final String value;

    private final String desc;
}
