package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 接诊查询参数
 */
@Data
public class QueryAdmissionDto {
    private Integer tenantId;

    /** 当前页 */
    private Integer current = 1;

    /** 每页条数 */
    private Integer size = 10;

    /** 关键字：姓名、证件号、门诊号、病历号 */
    private String keyword;

    /** 患者ID */
    private Integer patientId;

    /** 科室id */
    private Integer deptId;

    /** 医生id */
    private Integer doctorId;

    /** 挂号状态 */
    private Integer status;

    /** 挂号开始日期 yyyy-MM-dd */
    private String startDate;

    /** 挂号结束日期 yyyy-MM-dd */
    private String endDate;
}
