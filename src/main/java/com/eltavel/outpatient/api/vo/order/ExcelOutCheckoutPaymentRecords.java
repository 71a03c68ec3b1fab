/*
 * Defines one row of the checkout payment export, where each field's ExcelProperty text becomes
 * its column header. The payment method column is exported as a raw Integer code, not as a name.
 */
package com.eltavel.outpatient.api.vo.order;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 结账单支付记录导出
 */
@Data
public class ExcelOutCheckoutPaymentRecords {
    /** 支付方式 */
    @ExcelProperty("支付方式")
    private Integer paymentMethod;

    /** 来源 */
    @ExcelProperty("来源")
    private String source;

    @ExcelProperty("订单号")
    private String orderNo;

    @ExcelProperty("支付单号")
    private String payOrderNo;

    @ExcelProperty("患者")
    private String patientName;

    @ExcelProperty("金额")
    private BigDecimal amount;

    @ExcelProperty("支付时间")
    private Date paymentTime;
}
