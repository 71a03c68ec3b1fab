/*
 * Query input for report detail rows; current and size default to page 1 with 10 rows when a
 * caller leaves them unset.
 */
package com.eltavel.outpatient.api.model.report;

import lombok.Data;

/**
 * 患者报告明细查询入参
 */
@Data
public class OutViewPatientresultDto {

    private Integer tenantId;

    private Integer current = 1;

    private Integer size = 10;

    /** 报告单号 */
    private String recordNo;

    /** 项目名称（模糊） */
    private String itemName;
}
