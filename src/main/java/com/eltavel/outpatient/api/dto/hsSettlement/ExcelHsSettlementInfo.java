/*
 * One row of the monthly insurance settlement export, with settlement, visit and person ids,
 * insurance codes and amounts. EasyExcel uses each @ExcelProperty value as that column's header
 * text, so editing a string renames the column in the sheet. These fields set no index, so the
 * columns follow field declaration order.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import com.alibaba.excel.annotation.ExcelProperty;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 医保月结算详情导出行
 */
@Data
public class ExcelHsSettlementInfo {
    @ExcelProperty("结算ID")
    private String setlId;
    @ExcelProperty("就诊ID")
    private String mdtrtId;
    @ExcelProperty("人员编号")
    private String psnNo;
    @ExcelProperty("姓名")
    private String psnName;
    @ExcelProperty("身份证号")
    private String certno;
    @ExcelProperty("险种类型")
    private String insutype;
    @ExcelProperty("医疗类别")
    private String medType;
    @ExcelProperty("清算类别")
    private String clrType;
    @ExcelProperty("参保地")
    private String insuplcAdmdvs;
    @ExcelProperty("结算时间")
    private String setlTime;
    /**
     * The money columns are BigDecimal, so amounts reach the sheet with exact decimals.
     */
    @ExcelProperty("医疗费总额")
    private BigDecimal medfeeSumamt;
    @ExcelProperty("基金支付总额")
    private BigDecimal fundPaySumamt;
    @ExcelProperty("统筹基金支出")
    private BigDecimal hifpPay;
    @ExcelProperty("个人账户支出")
    private BigDecimal acctPay;
    @ExcelProperty("个人现金支出")
    private BigDecimal psnCashPay;
}
