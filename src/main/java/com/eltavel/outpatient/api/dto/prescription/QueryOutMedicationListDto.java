package com.eltavel.outpatient.api.dto.prescription;

import lombok.Data;

/**
 * 门诊发药列表查询参数
 */
@Data
public class QueryOutMedicationListDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 药房 */
    private String warehouse;
}
