package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 医保结算趋势图数据系列
 */
@Data
public class SettlementInfoSeries {
    /** 名称 */
    private String name;

    /** 图形类型（bar/line） */
    private String type;

    /** 单位 */
    private String unit;

    /** 数据 */
    private List<BigDecimal> data;
}
