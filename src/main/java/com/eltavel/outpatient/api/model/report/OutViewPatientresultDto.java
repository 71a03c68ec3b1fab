package com.eltavel.outpatient.api.model.report;

import lombok.Data;

/**
 * 患者报告明细查询入参
 */
@Data
public class OutViewPatientresultDto {

    private Integer tenantId;
}
