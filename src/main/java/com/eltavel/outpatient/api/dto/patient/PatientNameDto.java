package com.eltavel.outpatient.api.dto.patient;

import lombok.Data;

/**
 * 患者姓名查询参数
 */
@Data
public class PatientNameDto {

    /** 租户ID */
    private Integer tenantId;

    /** 姓名（模糊） */
    private String name;
}
