package com.eltavel.outpatient.api.dto.outRevenueSummary;

import lombok.Data;

/**
 * 收入汇总查询参数
 */
@Data
public class GetRevenueSummaryDto {

    /** 租户ID */
    private Integer tenantId;

    /** 创建人ID */
    private Integer createId;

    /** 创建人姓名 */
    private String createName;

    /** 开始日期 yyyy-MM-dd（为空取当天） */
    private String startDate;

    /** 结束日期 yyyy-MM-dd（为空取当天） */
    private String endDate;
}
