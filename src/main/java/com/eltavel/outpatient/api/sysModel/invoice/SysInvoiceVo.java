package com.eltavel.outpatient.api.sysModel.invoice;

import lombok.Data;

/**
 * 系统发票（sys-service 发票列表）
 */
@Data
public class SysInvoiceVo {
    private Integer id;

    /** 订单号（支付单号） */
    private String orderNo;

    /** 发票流水号 */
    private String serialNo;

    /** 开票日期 */
    private String invoiceDate;

    private String patientName;

    private String remark;

    /** 状态：1 正常 3 已作废 */
    private String status;
}
