package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 快速接诊参数
 */
@Data
public class QuickTreatementDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
