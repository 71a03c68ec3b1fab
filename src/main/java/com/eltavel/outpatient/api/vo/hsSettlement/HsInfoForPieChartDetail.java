package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 医保结算饼图明细
 */
@Data
public class HsInfoForPieChartDetail {
    /** 名称 */
    private String name;

    /** 数值 */
    private BigDecimal value;

    /** 占比 */
    private String dataPercent;
}
