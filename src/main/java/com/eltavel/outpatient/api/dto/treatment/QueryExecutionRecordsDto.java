/*
 * Paged filters for execution records: tenant, item, outpatient number, fuzzy search text and an
 * execution date range.
 */
package com.eltavel.outpatient.api.dto.treatment;

import lombok.Data;

/**
 * 执行记录查询参数
 */
@Data
public class QueryExecutionRecordsDto {
    /** 租户ID */
    private Integer tenantId;
    /** 项目ID */
    private Integer treatmentItemId;
    /** 门诊号 */
    private String outpatientNo;
    /** 患者姓名或项目名称（模糊） */
    private String search;
    /** 执行日期起止 yyyy-MM-dd */
    private String startDate;
    /**
     * End date, in the same yyyy-MM-dd format as startDate.
     */
    private String endDate;
    private Integer current;
    private Integer size;
}
