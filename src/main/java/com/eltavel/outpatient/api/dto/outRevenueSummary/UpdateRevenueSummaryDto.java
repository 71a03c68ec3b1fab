package com.eltavel.outpatient.api.dto.outRevenueSummary;

import lombok.Data;

/**
 * 收入汇总更新参数
 */
@Data
public class UpdateRevenueSummaryDto {

    /** 租户ID */
    private Integer tenantId;

    /** 创建人ID */
    private Integer createId;

    /** 创建人姓名 */
    private String createName;
}
