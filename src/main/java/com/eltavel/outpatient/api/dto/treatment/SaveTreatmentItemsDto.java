package com.eltavel.outpatient.api.dto.treatment;

import lombok.Data;

/**
 * 治疗项目保存参数
 */
@Data
public class SaveTreatmentItemsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;
}
