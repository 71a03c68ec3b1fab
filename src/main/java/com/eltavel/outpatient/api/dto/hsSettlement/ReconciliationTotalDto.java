/*
 * Parameters for total-account reconciliation: a period given by year, month and start and end
 * dates, clearing type and institution, sign number, operator fields, insurance and medical types,
 * an off-site flag and a BigDecimal amount.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 医保对总账参数
 */
@Data
public class ReconciliationTotalDto {
    private Integer tenantId;

    private Integer year;

    private Integer month;

    private String startDate;

    private String endDate;

    private String clrType;

    private String setlOptins;

    private String signNo;

    private String opter;

    private String opterName;

    private String opterType;

    private String insutype;

    private String medType;

    private String isOffsite;

    private BigDecimal hifmiPay;
}
