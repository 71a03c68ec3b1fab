package com.eltavel.outpatient.api.vo.drugSell;

import com.alibaba.excel.annotation.ExcelProperty;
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
}
