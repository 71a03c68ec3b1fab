package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 收入查询参数
 */
@Data
public class QueryRevenueDto {
    private Integer tenantId;

    /** 统计维度：1 按医生（默认），2 按科室 */
    private Integer statType;

    /** 科室id */
    private Integer deptId;

    /** 医生id */
    private Integer doctorId;

    /** 收费开始日期 yyyy-MM-dd */
    private String startDate;

    /** 收费结束日期 yyyy-MM-dd */
    private String endDate;
}
