package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 待诊查询参数
 */
@Data
public class QueryReadyVisitDto {
    private Integer tenantId;
}
