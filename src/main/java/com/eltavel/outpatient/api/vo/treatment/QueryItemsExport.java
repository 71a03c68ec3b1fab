package com.eltavel.outpatient.api.vo.treatment;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

/**
 * 执行列表导出
 */
@Data
public class QueryItemsExport {
    /** 性别 */
    @ExcelProperty("性别")
    private String patientSex;

    /** 支付状态 */
    @ExcelProperty("支付状态")
    private String paymentStatus;
}
