package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 修改门诊信息参数
 */
@Data
public class UpdateOutpatientInfomationDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
