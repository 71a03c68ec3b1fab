package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 患者健康档案查询参数
 */
@Data
public class QueryPatientHealthRecordDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    private Integer patientId;
}
