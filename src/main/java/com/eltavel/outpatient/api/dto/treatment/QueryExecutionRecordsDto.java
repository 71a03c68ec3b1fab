package com.eltavel.outpatient.api.dto.treatment;

import lombok.Data;

/**
 * 执行记录查询参数
 */
@Data
public class QueryExecutionRecordsDto {

    /** 租户ID */
    private Integer tenantId;
}
