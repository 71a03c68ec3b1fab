/*
 * Lists the course-of-disease records of one patient; patientId must be non-null when validated,
 * and tenant and operator fields come with it.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 病程记录查询参数
 */
@Data
public class QueryDiseaseCourserecordsDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 患者ID */
    @NotNull(message = "患者ID不能为空")
    private Integer patientId;
}
