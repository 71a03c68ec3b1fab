/*
 * Invoicing statuses for pending-account records, with code 1 for a new record and code 3 after a
 * full refund; no constant has code 2.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 挂账记录开票状态（out_pending_account_records.invoicing_status）
 */
@Getter
@AllArgsConstructor
public enum InvoicingStatusEnum {

    /** 未开票：新挂账记录 */
    STATUS_NOT_ISSUED(1, "未开票"),
    /** 全额退款：挂账退款后 */
    STATUS_FULL_REFUND(3, "全额退款");

    private final Integer value;

    private final String desc;
}
