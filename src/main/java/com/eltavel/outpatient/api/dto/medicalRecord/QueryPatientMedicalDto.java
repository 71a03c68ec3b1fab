/*
 * Paged query of one patient's visit records; patientId must be non-null when validated, and
 * current and size have no default values here.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 患者病历（诊疗记录）查询参数
 */
@Data
public class QueryPatientMedicalDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 患者ID */
    @NotNull(message = "患者ID不能为空")
    private Integer patientId;

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;
}
