/*
 * Lookup filters for stored exception records: tenant, error code and URL.
 */
package com.eltavel.outpatient.api.dto.outException;

import lombok.Data;

/**
 * 异常信息查询
 */
@Data
public class OutExceptionDto {

    private Integer tenantId;

    private String code;

    private String url;
}
