package com.eltavel.outpatient.api.sysModel.invoice;

import java.util.List;

import lombok.Data;

/**
 * 发票作废（红冲）申请（sys-service /invoiceConfig/cancel）
 */
@Data
public class SysInvoiceApplyForEntity {

    /** 租户 */
    private Integer tenantId;

    /** 发票流水号 */
    private String serialNo;

    /** 作废明细 */
    private List<SysInvoiceConfirmDetailsEntity> detail;
}
