/*
 * Saves one infusion record of a visit, required to have a non-blank outpatient number, with
 * prescription and group numbers, drug content, usage, frequency, drip speed and remark. The id
 * and the Boolean deleteFlag decide between insert, update and delete.
 */
package com.eltavel.outpatient.api.dto.infusionOfFluids;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 输液单记录保存参数：id 为空时新增，否则修改；deleteFlag 为 true 时删除该记录
 */
@Data
public class SaveInfusionOfFluidsDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    private Integer id;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;

    /** 处方号 */
    private String prescriptionNo;

    /** 组号 */
    private Integer groupNo;

    /** 输液药品（名称、规格、剂量） */
    private String drugContent;

    /** 用法 */
    private String drugUsage;

    /** 频次 */
    private String frequency;

    /** 滴速 */
    private String dripSpeed;

    private String remark;

    /** 删除 */
    private Boolean deleteFlag;
}
