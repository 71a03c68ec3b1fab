/*
 * Records a skin-test result for one record id, with status, verifier id and password, remarks,
 * tenant and operator.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 执行皮试参数
 */
@Data
public class PerformSkinTestDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    private Integer id;

    private Integer skinTestStatus;

    private Integer verifierID;

    private String verifierPassword;

    private String remarks;
}
