/*
 * Tenant, patient and operator for saving a health record; the operator's id is held in a field
 * named operator.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 患者健康档案保存参数
 */
@Data
public class OutPatientHealthRecordDto {
    private Integer tenantId;

    private Integer patientId;

    private Integer operator;

    private String operatorName;
}
