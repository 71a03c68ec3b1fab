/*
 * Filter for today's patients by tenant, keyword, department, doctor and registration status; it
 * has no date or paging fields.
 */
package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 接诊患者查询参数（今日患者）
 */
@Data
public class QueryAdmissionPatientDto {
    private Integer tenantId;

    /** 关键字：姓名、证件号、门诊号、病历号 */
    private String keyword;

    /** 科室id */
    private Integer deptId;

    /** 医生id */
    private Integer doctorId;

    /** 挂号状态 */
    private Integer status;
}
