package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 执行查询参数
 */
@Data
public class QueryExecutionDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
