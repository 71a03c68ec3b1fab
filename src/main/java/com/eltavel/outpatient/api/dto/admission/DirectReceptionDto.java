/*
 * Request to receive a registered patient directly, identified by outpatient number, with tenant
 * and operator.
 */
package com.eltavel.outpatient.api.dto.admission;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 直接接诊参数
 */
@Data
public class DirectReceptionDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;
}
