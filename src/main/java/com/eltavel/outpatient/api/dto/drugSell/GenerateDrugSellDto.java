/*
 * Request to generate drug-sales records for a tenant over a date range and a list of user ids,
 * recording the creator.
 */
package com.eltavel.outpatient.api.dto.drugSell;

import java.util.List;

import lombok.Data;

/**
 * 生成药品销售参数
 */
@Data
public class GenerateDrugSellDto {
    private Integer tenantId;

    private Integer createId;

    private String createName;

    private String startDate;

    private String endDate;

    private List<Integer> userIds;
}
