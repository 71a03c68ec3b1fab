package com.eltavel.outpatient.api.model;

import lombok.Data;

/**
 * 病种销售统计查询参数
 */
@Data
public class DiseaseSalesStatisticsEntity {

    private Integer tenantId;

    private String startTime;

    private String endTime;
}
