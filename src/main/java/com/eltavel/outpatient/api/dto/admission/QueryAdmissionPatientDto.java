package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 接诊患者查询参数
 */
@Data
public class QueryAdmissionPatientDto {
    private Integer tenantId;
}
