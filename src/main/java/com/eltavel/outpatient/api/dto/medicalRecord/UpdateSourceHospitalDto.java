/*
 * Pairs an outpatient number with a source hospital; bean validation rejects either when null,
 * empty or whitespace-only, while tenant and operator fields carry no constraint.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 修改来源医院参数
 */
@Data
public class UpdateSourceHospitalDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;

    /** 处方来源医院 */
    @NotBlank(message = "处方来源医院不能为空")
    private String sourceHospital;
}
