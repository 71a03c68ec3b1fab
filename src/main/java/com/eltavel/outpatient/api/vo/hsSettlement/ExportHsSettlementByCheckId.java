package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

/**
 * 按收费员统计的医保结算次数
 */
@Data
public class ExportHsSettlementByCheckId {
    /** 收费员姓名 */
    private String checkName;

    /** 电子医保结算次数 */
    private Integer elecHsCount;

    /** 结算总次数 */
    private Integer hsCount;

    /** 电子医保结算率 */
    private String elecHsRate;
}
