/*
 * Single summary row of the medical cost statistics export: visit count, total cost split into
 * fund, personal account and cash payments, and the average per visit.
 */
package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 医疗费用统计（汇总）导出行
 */
@Data
public class HsSalesStatisticsExcel {

    @ExcelProperty("就诊人次")
    private Integer visitCount;

    @ExcelProperty("医疗总费用")
    private BigDecimal totalAmount;

    @ExcelProperty("医保基金支付")
    private BigDecimal fundPayAmount;

    @ExcelProperty("个人账户支付")
    private BigDecimal acctPayAmount;

    @ExcelProperty("个人现金支付")
    private BigDecimal cashPayAmount;

    /**
     * Supplied by the caller; this row does not derive the average.
     */
    @ExcelProperty("次均费用")
    private BigDecimal avgAmount;
}
