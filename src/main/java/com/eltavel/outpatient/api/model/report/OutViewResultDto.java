/*
 * Query input for the report list: tenant, paging (default page 1, size 10), patient id or name,
 * outpatient number, report number, and a date range given as yyyy-MM-dd strings.
 */
package com.eltavel.outpatient.api.model.report;

import lombok.Data;

/**
 * 报告列表查询入参
 */
@Data
public class OutViewResultDto {

    private Integer tenantId;

    private Integer current = 1;

    private Integer size = 10;

    private Integer patientId;

    /** 患者姓名（模糊） */
    private String patientName;

    private String outpatientNo;

    private String recordNo;

    /** 报告时间范围 yyyy-MM-dd */
    private String startTime;

    private String endTime;
}
