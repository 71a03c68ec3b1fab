/*
 * Paged ICD item lookup that uses page and pageSize rather than current and size, filtered by
 * tenant, ICD code, diagnosis types and a search string.
 */
package com.eltavel.outpatient.api.dto;

import lombok.Data;

/**
 * ICD查询参数
 */
@Data
public class QueryOutIcdItemDto {
    private Integer page;

    private Integer pageSize;

    private Integer tenantId;

    private String icdCode;

    private String diagnosticType;

    private String medicalInsuranceDiagnosisType;

    private String icdSerch;
}
