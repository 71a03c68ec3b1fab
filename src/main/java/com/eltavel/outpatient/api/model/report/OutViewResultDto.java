package com.eltavel.outpatient.api.model.report;

import lombok.Data;

/**
 * 报告列表查询入参
 */
@Data
public class OutViewResultDto {

    private Integer tenantId;
}
