package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

/**
 * 费用明细查询参数
 */
@Data
public class QueryFeeDetailsDto {

    /** 租户ID */
    private Integer tenantId;
}
