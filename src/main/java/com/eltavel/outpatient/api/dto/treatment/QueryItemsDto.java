package com.eltavel.outpatient.api.dto.treatment;

import lombok.Data;

/**
 * 治疗项目查询参数
 */
@Data
public class QueryItemsDto {

    /** 租户ID */
    private Integer tenantId;
}
