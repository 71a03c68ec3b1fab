/*
 * Unmapped statistics row. proportion is preformatted text, so sum or sort by amount or num rather
 * than by it.
 */
package com.eltavel.outpatient.api.model.treatment;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 医保销售统计明细（名称、人次/数量、金额、占比）
 */
@Data
public class hsSalesStatisticsDetailEntity {

    private String name;

    private Integer num;

    private BigDecimal amount;

    /** 占比，如 12.50% */
    private String proportion;
}
