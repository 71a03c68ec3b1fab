package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 患者病历查询参数
 */
@Data
public class QueryPatientMedicalDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
