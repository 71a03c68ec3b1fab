/*
 * Updates a visit's department, doctor and source hospital, locating the visit by a non-blank
 * outpatient number; department and doctor each have an id and a name.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 修改门诊基础信息参数：为空的字段不修改
 */
@Data
public class UpdateOutpatientInfomationDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;

    private Integer deptId;

    private String deptName;

    private Integer doctorId;

    private String doctorName;

    /** 处方来源医院 */
    private String sourceHospital;
}
