package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 接诊查询参数
 */
@Data
public class QueryAdmissionDto {
    private Integer tenantId;
}
