package com.eltavel.outpatient.api.dto.treatment;

import lombok.Data;

/**
 * 检查单查询参数
 */
@Data
public class QueryInspectionChecklistDto {

    /** 租户ID */
    private Integer tenantId;
}
