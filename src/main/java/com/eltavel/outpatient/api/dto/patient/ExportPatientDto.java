package com.eltavel.outpatient.api.dto.patient;

import lombok.Data;

/**
 * 患者档案导出条件
 */
@Data
public class ExportPatientDto {

    /** 租户ID */
    private Integer tenantId;

    /** 姓名（模糊） */
    private String name;
}
