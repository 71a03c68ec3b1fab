package com.eltavel.outpatient.api.vo.order;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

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
}
