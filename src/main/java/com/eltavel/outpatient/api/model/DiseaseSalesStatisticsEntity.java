/*
 * Serves as both query input and result row. tenantId, startTime and endTime are the filters; the
 * remaining fields describe one statistics row for a date and disease type.
 */
package com.eltavel.outpatient.api.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 病种销售统计：查询参数（租户、起止日期 yyyy-MM-dd）与统计行
 */
@Data
public class DiseaseSalesStatisticsEntity {

    private Integer tenantId;

    private String startTime;

    private String endTime;

    /** 统计日期 yyyy-MM-dd */
    private String statisticsDate;

    /** 病种类型（out_hs_icd_contrast.type） */
    private String diseaseType;

    /** 病种类型名称 */
    private String diseaseTypeName;

    /** 患者人数 */
    private Integer patientCount;

    /** 药品数量 */
    private BigDecimal quantity;

    /** 销售额 */
    private BigDecimal salesAmount;
}
