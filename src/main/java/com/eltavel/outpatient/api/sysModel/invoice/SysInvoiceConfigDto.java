package com.eltavel.outpatient.api.sysModel.invoice;

import java.util.List;

import lombok.Data;

/**
 * 开票入参（sys-service /invoiceConfig/invoicing）
 */
@Data
public class SysInvoiceConfigDto {

    /** 订单号（支付单号） */
    private String orderNo;

    /** 开票日期 yyyy-MM-dd HH:mm:ss */
    private String invoiceDate;

    /** 备注 */
    private String remark;

    /** 患者姓名 */
    private String patientName;

    /** 患者证件号 */
    private String patientCardNo;

    /** 科室ID */
    private String departmentId;

    /** 购方电话 */
    private String buyerPhone;

    /** 开票明细 */
    private List<SysInvoiceConfigDetailEntity> invoiceDetail;
}
