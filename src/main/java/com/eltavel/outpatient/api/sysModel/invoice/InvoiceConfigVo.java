package com.eltavel.outpatient.api.sysModel.invoice;

import java.util.List;

import lombok.Data;

/**
 * 开票参数（返回前端用于开票）
 */
@Data
public class InvoiceConfigVo {

    /** 订单号（支付单号） */
    private String orderNo;

    /** 开票日期 yyyy-MM-dd HH:mm:ss */
    private String invoiceDate;

    /** 备注 */
    private String remark;

    /** 购方名称 */
    private String buyerName;

    /** 购方税号（证件号） */
    private String buyerTaxNum;

    /** 购方电话 */
    private String buyerPhone;

    /** 科室ID */
    private String departmentId;

    /** 开票明细 */
    private List<InvoiceConfigDetailVo> invoiceDetail;
}
