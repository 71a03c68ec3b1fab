/*
 * Identifies one settlement by person, visit and settlement ids, together with sign number,
 * operator details and insured area.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import lombok.Data;

/**
 * 医保结算详情查询参数
 */
@Data
public class HsSettlementDetailDto {
    private Integer tenantId;

    private String psnNo;

    private String mdtrtId;

    private String setlId;

    private String signNo;

    private String opter;

    private String opterName;

    private String opterType;

    private String insuplcAdmdvs;
}
