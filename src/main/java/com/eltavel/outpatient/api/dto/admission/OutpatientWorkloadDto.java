/*
 * Workload query for one doctor of a tenant over a reception date range.
 */
package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 门诊工作量查询参数
 */
@Data
public class OutpatientWorkloadDto {
    private Integer tenantId;

    private Integer doctorId;

    /** 接诊开始日期 yyyy-MM-dd */
    private String startDate;

    /** 接诊结束日期 yyyy-MM-dd */
    private String endDate;
}
