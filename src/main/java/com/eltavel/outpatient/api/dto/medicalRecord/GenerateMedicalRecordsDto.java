package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 生成病历参数
 */
@Data
public class GenerateMedicalRecordsDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
