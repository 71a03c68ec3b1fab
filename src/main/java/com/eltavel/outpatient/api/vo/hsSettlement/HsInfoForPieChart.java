package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 医保结算饼图
 */
@Data
public class HsInfoForPieChart {
    /** 名称 */
    private String name;

    /** 合计 */
    private BigDecimal totalData;

    /** 明细 */
    private List<HsInfoForPieChartDetail> detailList;
}
