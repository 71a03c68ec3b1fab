/*
 * Checks prescription drug types for one visit, named by a non-blank outpatient number, against a
 * list of type codes held as strings.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 药品类型校验参数：处方内药品的类型（"1" 西药、"2" 中成药、"3" 中草药、"4" 执行药品）
 */
@Data
public class CheckDrugTypeDto {
    private Integer tenantId;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;

    /** 处方内药品的类型 */
    private List<String> drugTypes;
}
