package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

/**
 * 费用管理查询参数
 */
@Data
public class FeeManagemenDto {

    /** 租户ID */
    private Integer tenantId;
}
