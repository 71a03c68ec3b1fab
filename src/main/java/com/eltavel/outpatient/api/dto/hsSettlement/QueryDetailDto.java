package com.eltavel.outpatient.api.dto.hsSettlement;

import lombok.Data;

/**
 * 明细查询参数
 */
@Data
public class QueryDetailDto {
    private Integer tenantId;
}
