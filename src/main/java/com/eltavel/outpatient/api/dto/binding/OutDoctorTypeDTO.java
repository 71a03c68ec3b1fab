/*
 * Filter for doctor to outpatient-type bindings by tenant, a search string, registration type and
 * outpatient type.
 */
package com.eltavel.outpatient.api.dto.binding;

import lombok.Data;

/**
 * 医生绑定门诊类型分页查询
 */
@Data
public class OutDoctorTypeDTO {

    private Integer tenantId;

    /**
     * 医生名称或者门诊类型名称
     */
    private String search;

    private String regType;

    private String outpatientType;
}
