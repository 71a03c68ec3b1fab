/*
 * Spreadsheet row for exporting drug sales, where each ExcelProperty value becomes a column
 * header. It repeats the sales list fields except id and phone and adds the patient ID, so the two
 * types must be changed together when a column is added.
 */
package com.eltavel.outpatient.api.vo.drugSell;

import com.alibaba.excel.annotation.ExcelProperty;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 药品销售导出
 */
@Data
public class ExportDrugSellVo {
    /** 药房 */
    @ExcelProperty("药房")
    private String warehouseName;

    /** 生产厂家 */
    @ExcelProperty("生产厂家")
    private String manufacturer;

    /** 患者ID */
    @ExcelProperty("患者ID")
    private Integer patientId;

    @ExcelProperty("开单日期")
    private String openDate;

    @ExcelProperty("患者姓名")
    private String patientName;

    @ExcelProperty("药品名称")
    private String drugName;

    @ExcelProperty("规格")
    private String specification;

    @ExcelProperty("单价")
    private BigDecimal price;

    @ExcelProperty("数量")
    private Integer quantity;

    @ExcelProperty("金额")
    private BigDecimal totalAmount;

    @ExcelProperty("医生")
    private String doctorName;

    @ExcelProperty("客服")
    private String customerName;
}
