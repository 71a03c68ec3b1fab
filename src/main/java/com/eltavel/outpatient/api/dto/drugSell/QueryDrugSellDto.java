package com.eltavel.outpatient.api.dto.drugSell;

import lombok.Data;

/**
 * 药品销售查询参数
 */
@Data
public class QueryDrugSellDto {
    private Integer current;

    private Integer size;

    private Integer tenantId;

    private String startDate;

    private String endDate;
}
