package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 门诊信息参数
 */
@Data
public class OutpatientInfomationDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    private String warehouse;
}
