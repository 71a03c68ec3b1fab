package com.eltavel.outpatient.api.dto.prescription;

import lombok.Data;

/**
 * 处方发药参数
 */
@Data
public class OutPrescriptionDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 处方号 */
    private String prescriptionNo;

    /** 药品追溯码 */
    private String drugTracCodg;
}
