/*
 * Detail query for a tenant between two settlement dates.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import lombok.Data;

/**
 * 明细查询参数
 */
@Data
public class QueryDetailDto {
    private Integer tenantId;

    /** 结算开始日期 yyyy-MM-dd */
    private String startDate;

    /** 结算结束日期 yyyy-MM-dd */
    private String endDate;
}
