package com.eltavel.outpatient.api.vo.netHospital;

import lombok.Data;

/**
 * 药品销售统计
 */
@Data
public class DrugSellStatisticsVo {
    /** 药品总量 */
    private Integer drugTotalNum;

    /** 销售总量 */
    private Integer sellTotalNum;

    /** 今日药品总量 */
    private Integer drugTodayNum;

    /** 今日销售量 */
    private Integer sellTodayNum;
}
