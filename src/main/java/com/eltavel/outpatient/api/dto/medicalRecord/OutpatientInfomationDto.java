/*
 * Identifies one visit by a non-blank outpatient number, together with tenant, operator and a
 * warehouse string.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 门诊信息参数
 */
@Data
public class OutpatientInfomationDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    private String warehouse;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;
}
