/*
 * Waiting-patient query scoped by tenant, department and doctor.
 */
package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 待诊查询参数
 */
@Data
public class QueryReadyVisitDto {
    private Integer tenantId;

    /** 科室id */
    private Integer deptId;

    /** 医生id：该医生的号及本科室未指定医生的号 */
    private Integer doctorId;
}
