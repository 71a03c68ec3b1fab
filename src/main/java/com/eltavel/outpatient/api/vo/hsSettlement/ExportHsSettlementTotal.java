package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

/**
 * 医保结算次数合计
 */
@Data
public class ExportHsSettlementTotal {
    /** 电子医保结算次数 */
    private Integer elecHsCount;

    /** 结算总次数 */
    private Integer hsCount;

    /** 电子医保结算率 */
    private String elecHsRate;
}
