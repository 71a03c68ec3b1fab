package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 收入查询参数
 */
@Data
public class QueryRevenueDto {
    private Integer tenantId;
}
