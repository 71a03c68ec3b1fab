package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 就诊记录查询参数（门诊日志）
 */
@Data
public class OutVisitRecordDto {
    private Integer tenantId;

    /** 当前页 */
    private Integer current = 1;

    /** 每页条数 */
    private Integer size = 10;

    /** 关键字：姓名、证件号、门诊号 */
    private String keyword;

    /** 科室id */
    private Integer deptId;

    /** 医生id */
    private Integer doctorId;

    /** 接诊开始日期 yyyy-MM-dd */
    private String startDate;

    /** 接诊结束日期 yyyy-MM-dd */
    private String endDate;

    /** 只查初诊（新患者） */
    private Boolean firstVisitOnly;
}
