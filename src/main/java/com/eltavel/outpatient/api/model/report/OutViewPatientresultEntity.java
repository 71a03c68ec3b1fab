package com.eltavel.outpatient.api.model.report;

import lombok.Data;

/**
 * 患者报告明细
 */
@Data
public class OutViewPatientresultEntity {

    private Integer tenantId;
}
