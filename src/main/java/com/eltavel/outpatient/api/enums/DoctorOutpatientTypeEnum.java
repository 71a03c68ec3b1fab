/*
 * Maps out_doctor_regfee.visit_flag string codes to labels. The two first-visit labels include
 * their own full-width brackets, but the repeat label "复诊" has none.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 医生门诊类型标签（out_doctor_regfee.visit_flag）
 */
@Getter
@AllArgsConstructor
public enum DoctorOutpatientTypeEnum {

    /** 首诊肿瘤 */
    FIRST_TUMOR("1", "（首诊肿瘤）"),
    /** 首诊慢病 */
    FIRST_CHRONIC("2", "（首诊慢病）"),
    /** 复诊：调用方自己加括号 */
    REPEAT_FLAG("3", "复诊");

    private final String value;

    private final String label;
}
