package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 修改门诊病历参数
 */
@Data
public class UpdateOutpatientMedicalRecords {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
