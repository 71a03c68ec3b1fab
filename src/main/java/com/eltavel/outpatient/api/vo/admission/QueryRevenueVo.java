/*
 * One row of doctor or department revenue, exported through EasyExcel as name, visit count and
 * amount columns, with id left out of the sheet.
 */
package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 医生/科室收入
 */
@Data
public class QueryRevenueVo {
    /** 医生id或科室id */
    @ExcelIgnore
    private Integer id;

    @ExcelProperty("医生/科室")
    private String name;

    @ExcelProperty("就诊人次")
    private Integer visitCount;

    @ExcelProperty("收入金额")
    private BigDecimal totalAmount;
}
