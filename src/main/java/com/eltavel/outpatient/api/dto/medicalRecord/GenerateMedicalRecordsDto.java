/*
 * Writes recognized record text into a visit's outpatient record for a tenant and operator;
 * validation requires both the outpatient number and the content to be non-blank.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 病历识别参数：病历图片识别出的（或录入的）病历文字，按“主诉：”“现病史：”等标题分段写入门诊病历
 */
@Data
public class GenerateMedicalRecordsDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;

    /** 病历文字 */
    @NotBlank(message = "病历内容不能为空")
    private String content;
}
