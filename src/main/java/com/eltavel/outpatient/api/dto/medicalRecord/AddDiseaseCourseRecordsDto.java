/*
 * Adds a course-of-disease record for a patient. Validation requires a non-null patientId and
 * non-blank content, while outpatient number and record type carry no constraint.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 新增病程记录参数
 */
@Data
public class AddDiseaseCourseRecordsDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 患者ID */
    @NotNull(message = "患者ID不能为空")
    private Integer patientId;

    /** 门诊号（可空） */
    private String outpatientNo;

    /** 病程记录类型 */
    private String recordType;

    /** 病程记录内容 */
    @NotBlank(message = "病程内容不能为空")
    private String recordContent;
}
