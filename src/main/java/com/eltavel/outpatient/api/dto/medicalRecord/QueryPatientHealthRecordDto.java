/*
 * Health-record query for one patient of a tenant, with operator fields and a diagnosis-type
 * filter.
 */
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

    /** 诊断类型（查询历史诊断）：1 中医，其他 西医；空时都查 */
    private Integer diagnosticType;
}
