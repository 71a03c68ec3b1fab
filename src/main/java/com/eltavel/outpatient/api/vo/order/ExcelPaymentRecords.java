package com.eltavel.outpatient.api.vo.order;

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
}
