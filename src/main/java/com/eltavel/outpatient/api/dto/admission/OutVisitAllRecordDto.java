package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 就诊记录查询参数（本系统挂号与东软历史门诊记录）
 */
@Data
public class OutVisitAllRecordDto {
    private Integer tenantId;

    /** 当前页 */
    private Integer current = 1;

    /** 每页条数 */
    private Integer size = 10;

    /** 关键字：姓名、证件号 */
    private String keyword;

    /** 诊断（名称或编码） */
    private String diagnosis;

    /** 就诊开始日期 yyyy-MM-dd */
    private String startDate;

    /** 就诊结束日期 yyyy-MM-dd */
    private String endDate;
}
