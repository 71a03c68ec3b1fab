/*
 * Workload row grouped by date or by doctor, giving the visit count split into first and return
 * visits, plus income. The ExcelProperty headers name the export columns.
 */
package com.eltavel.outpatient.api.vo.admission;

import com.alibaba.excel.annotation.ExcelProperty;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 门诊工作量（按日期或按医生）
 */
@Data
public class OutpatientWorkloadVo {
    @ExcelProperty("日期")
    private String visitDate;

    @ExcelProperty("医生")
    private String doctorName;

    @ExcelProperty("科室")
    private String deptName;

    @ExcelProperty("接诊人次")
    private Integer visitCount;

    @ExcelProperty("初诊人次")
    private Integer firstVisitCount;

    @ExcelProperty("复诊人次")
    private Integer returnVisitCount;

    @ExcelProperty("收入金额")
    private BigDecimal totalAmount;
}
