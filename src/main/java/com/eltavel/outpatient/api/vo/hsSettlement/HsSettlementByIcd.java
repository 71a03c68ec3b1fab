package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

/**
 * 按诊断统计的医保结算次数
 */
@Data
public class HsSettlementByIcd {
    /** 诊断编码 */
    private String icdCode;

    /** 电子医保结算次数 */
    private Integer elecHsCount;

    /** 结算总次数 */
    private Integer hsCount;
}
