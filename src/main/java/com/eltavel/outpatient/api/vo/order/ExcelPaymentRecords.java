/*
 * Defines one row of the payment records export, and each ExcelProperty names its column header.
 * The amounts are BigDecimal, while the payment method, the status and the cashier are exported as
 * display text.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.Date;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 支付记录导出
 */
@Data
public class ExcelPaymentRecords {
    /** 支付方式 */
    @ExcelProperty("支付方式")
    private String paymentMethod;

    @ExcelProperty("支付单号")
    private String payOrderNo;

    @ExcelProperty("门诊号")
    private String outpatientNo;

    @ExcelProperty("患者")
    private String patientName;

    @ExcelProperty("支付状态")
    private String paymentStatusName;

    /**
     * totalAmount fills the amount-due column and actualPayment fills the amount-received column;
     * refunds get a column of their own.
     */
    @ExcelProperty("应收")
    private BigDecimal totalAmount;

    @ExcelProperty("实收")
    private BigDecimal actualPayment;

    @ExcelProperty("退款")
    private BigDecimal refundAmount;

    @ExcelProperty("支付时间")
    private Date paymentTime;

    @ExcelProperty("收费员")
    private String checkerName;
}
