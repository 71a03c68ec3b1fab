/*
 * Tenant plus start and end dates, held as strings, for an insurance settlement report.
 */
package com.eltavel.outpatient.api.dto;

import lombok.Data;

/**
 * 医保结算报表参数
 */
@Data
public class HsSettlementReportDto {
    private Integer tenantId;

    private String startDate;

    private String endDate;
}
