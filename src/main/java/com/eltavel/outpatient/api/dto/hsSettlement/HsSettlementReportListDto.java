/*
 * Paged settlement-list query by tenant and settlement method code.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import lombok.Data;

/**
 * 医保结算列表查询参数
 */
@Data
public class HsSettlementReportListDto {
    private Integer current;

    private Integer size;

    private Integer tenantId;

    private Integer settlementMethod;
}
