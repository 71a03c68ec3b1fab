/*
 * Outpatient record type codes stored as strings: "1" for the outpatient record and "2" for
 * course-of-disease notes.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 门诊病历类型（out_medical_record.type）
 */
@Getter
@AllArgsConstructor
public enum OutMedicalRecordTypeEnum {

    /** 门诊病历（每个门诊号一条） */
    OUTPATIENT("1", "门诊病历"),
    /** 病程记录 */
    DISEASE_COURSE("2", "病程记录");

    private final String value;

    private final String desc;
}
