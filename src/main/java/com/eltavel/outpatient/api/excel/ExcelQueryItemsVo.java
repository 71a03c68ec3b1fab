/*
 * One row of the treatment records Excel export. EasyExcel takes each column header from the
 * @ExcelProperty text on the field.
 */
package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 诊疗记录导出行
 */
@Data
public class ExcelQueryItemsVo {

    @ExcelProperty("门诊号")
    private String outpatientNo;

    @ExcelProperty("患者姓名")
    private String patientName;

    @ExcelProperty("性别")
    private String patientSex;

    @ExcelProperty("年龄")
    private Integer patientAge;

    @ExcelProperty("项目名称")
    private String treatmentName;

    @ExcelProperty("数量")
    private Integer quantity;

    /**
     * Unit price and total are separate columns; this row does not compute one from the other.
     */
    @ExcelProperty("单价")
    private BigDecimal unitPriceAmount;

    @ExcelProperty("金额")
    private BigDecimal totalAmount;

    @ExcelProperty("开单科室")
    private String deptName;

    @ExcelProperty("开单医生")
    private String doctorName;

    /**
     * The Date is written out using the given pattern rather than a default date style.
     */
    @ExcelProperty("开单时间")
    @DateTimeFormat("yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    /**
     * Payment status is already converted to display text, so the export writes it exactly as
     * supplied.
     */
    @ExcelProperty("缴费状态")
    private String paymentStatusStr;
}
