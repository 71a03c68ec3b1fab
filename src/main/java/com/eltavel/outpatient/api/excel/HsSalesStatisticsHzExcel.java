/*
 * Generic name, count, amount and share row, reused for several ranking sheets.
 */
package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 医疗费用统计明细/排名导出行（省内费用占比、患者、病种、药品排名）
 */
@Data
public class HsSalesStatisticsHzExcel {

    @ExcelProperty("名称")
    private String name;

    @ExcelProperty("人次/数量")
    private Integer num;

    @ExcelProperty("金额")
    private BigDecimal amount;

    /**
     * The share is exported as text, exactly as the caller formatted it.
     */
    @ExcelProperty("占比")
    private String proportion;
}
