package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 病程记录查询参数
 */
@Data
public class QueryDiseaseCourserecordsDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
