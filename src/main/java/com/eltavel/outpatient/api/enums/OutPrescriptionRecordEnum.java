package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 处方操作记录
 */
@Getter
@AllArgsConstructor
public enum OutPrescriptionRecordEnum {

    PRESCRIPTION_VOID("处方作废", "处方超时未缴费，已作废");

    private final String desc;

    private final String operationDescription;
}
