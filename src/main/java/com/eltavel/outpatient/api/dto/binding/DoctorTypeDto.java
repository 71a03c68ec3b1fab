/*
 * Tenant and doctor id, with the id held as a String, for looking up a doctor's categories.
 */
package com.eltavel.outpatient.api.dto.binding;

import lombok.Data;

/**
 * 根据医生查询医生分类
 */
@Data
public class DoctorTypeDto {

    private Integer tenantId;

    private String doctorId;
}
