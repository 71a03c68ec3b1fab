package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 新增病程记录参数
 */
@Data
public class AddDiseaseCourseRecordsDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
