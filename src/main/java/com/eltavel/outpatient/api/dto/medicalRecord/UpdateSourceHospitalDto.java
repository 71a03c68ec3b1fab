package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 修改来源医院参数
 */
@Data
public class UpdateSourceHospitalDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
