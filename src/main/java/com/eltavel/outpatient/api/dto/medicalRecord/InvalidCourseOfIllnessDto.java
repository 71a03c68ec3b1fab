/*
 * Voids one course-of-disease record by id, recording the tenant and operator who does it.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;


import lombok.Data;

/**
 * 作废病程参数
 */
@Data
public class InvalidCourseOfIllnessDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 病程记录ID */
    private Integer id;
}
