/*
 * Defines one row of the execution list export, and each ExcelProperty names its column. No index
 * is set, so columns appear in the order the fields are declared. paymentStatus is exported as
 * text, while QueryItemsVo keeps it as an Integer with a separate description.
 */
package com.eltavel.outpatient.api.vo.treatment;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 执行列表导出
 */
@Data
public class QueryItemsExport {
    @ExcelProperty("门诊号")
    private String outpatientNo;
    @ExcelProperty("患者姓名")
    private String patientName;
    /** 性别 */
    @ExcelProperty("性别")
    private String patientSex;
    @ExcelProperty("年龄")
    private Integer patientAge;
    @ExcelProperty("项目名称")
    private String treatmentName;
    /**
     * quantity and executedTimes are both exported as whole numbers, so progress shows as two
     * counts side by side.
     */
    @ExcelProperty("数量")
    private Integer quantity;
    @ExcelProperty("已执行次数")
    private Integer executedTimes;
    @ExcelProperty("金额")
    private BigDecimal totalAmount;
    @ExcelProperty("开单医生")
    private String doctorName;
    /**
     * DateTimeFormat makes the library write createTime with this pattern instead of its default
     * date rendering.
     */
    @ExcelProperty("开单时间")
    @DateTimeFormat("yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    /** 支付状态 */
    @ExcelProperty("支付状态")
    private String paymentStatus;
}
