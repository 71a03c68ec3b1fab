package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 直接接诊参数
 */
@Data
public class DirectReceptionDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
