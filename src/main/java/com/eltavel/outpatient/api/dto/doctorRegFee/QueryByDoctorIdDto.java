/*
 * Tenant and doctor id for looking up one doctor's registration fees.
 */
package com.eltavel.outpatient.api.dto.doctorRegFee;

import lombok.Data;

/**
 * 按医生查询挂号费参数
 */
@Data
public class QueryByDoctorIdDto {
    private Integer tenantId;

    private Integer doctorId;
}
