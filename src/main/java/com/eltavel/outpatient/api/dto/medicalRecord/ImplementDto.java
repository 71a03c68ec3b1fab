package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 执行参数
 */
@Data
public class ImplementDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
