/*
 * Export row for a delivery order's drug. It combines the order and prescription numbers, the
 * patient, the drug, the pickup method, the recipient and their address split into province, city
 * and district, the status and the order time.
 */
package com.eltavel.outpatient.api.excel;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 送药订单导出行
 */
@Data
public class OutPrescriptionDrugExcel {

    @ExcelProperty("订单号")
    private String orderNo;

    @ExcelProperty("处方号")
    private String prescriptionNo;

    @ExcelProperty("患者姓名")
    private String patientName;

    @ExcelProperty("患者电话")
    private String patientPhone;

    @ExcelProperty("药品名称")
    private String drugName;

    @ExcelProperty("规格")
    private String specification;

    /**
     * Quantity, status and order time are all strings, so they are written exactly as the caller
     * formats them.
     */
    @ExcelProperty("数量")
    private String quantity;

    @ExcelProperty("取货方式")
    private String takeType;

    @ExcelProperty("收货人")
    private String buyerName;

    @ExcelProperty("收货人电话")
    private String buyerPhone;

    @ExcelProperty("省")
    private String provinceName;

    @ExcelProperty("市")
    private String cityName;

    @ExcelProperty("区")
    private String districtName;

    @ExcelProperty("详细地址")
    private String buyerAddress;

    @ExcelProperty("订单状态")
    private String status;

    @ExcelProperty("下单时间")
    private String createTime;
}
