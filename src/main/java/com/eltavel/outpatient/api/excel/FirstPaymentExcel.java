/*
 * One export row of the first-purchase and repurchase detail report: patient identity, chronic
 * disease, purchase time, and a drug line with quantity and amount.
 */
package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 患者购药（首购/复购）详情导出行
 */
@Data
public class FirstPaymentExcel {

    @ExcelProperty("患者姓名")
    private String name;

    @ExcelProperty("手机号")
    private String phone;

    @ExcelProperty("身份证号")
    private String cardNo;

    @ExcelProperty("慢病病种")
    private String chronicDisease;

    /**
     * Purchase time is pre-formatted text, not a Date.
     */
    @ExcelProperty("购药时间")
    private String paymentTime;

    @ExcelProperty("药品名称")
    private String drugName;

    @ExcelProperty("规格")
    private String specification;

    /**
     * Quantity is a BigDecimal, so fractional amounts export exactly.
     */
    @ExcelProperty("数量")
    private BigDecimal quantity;

    @ExcelProperty("金额")
    private BigDecimal totalAmount;
}
