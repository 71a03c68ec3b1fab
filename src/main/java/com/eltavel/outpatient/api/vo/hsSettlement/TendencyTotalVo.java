package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

import java.util.List;

/**
 * 医保结算趋势图
 */
@Data
public class TendencyTotalVo {
    /** 日期轴 */
    private List<String> data;

    /** 数据系列 */
    private List<SettlementInfoSeries> series;
}
