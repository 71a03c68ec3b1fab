/*
 * Paged registration-fee query for a tenant, narrowed by a list of doctor ids.
 */
package com.eltavel.outpatient.api.dto.doctorRegFee;

import java.util.List;

import lombok.Data;

/**
 * 医生挂号费查询参数
 */
@Data
public class QueryDoctorRegFeeDto {
    private Integer current;

    private Integer size;

    private Integer tenantId;

    private List<Integer> doctorIds;
}
