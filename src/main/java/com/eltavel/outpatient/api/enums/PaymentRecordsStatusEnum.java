/*
 * Record statuses that are also used for invoices: 1 normal, 2 expired, 3 void, and 4 in progress
 * while an invoice is being issued.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 数据状态：0 删除、1 正常、2 已过期、3 已作废；也用作发票状态
 */
@Getter
@AllArgsConstructor
public enum PaymentRecordsStatusEnum {

    STATUS_NORMAL(1, "正常"),
    STATUS_EXPIRED(2, "已过期"),
    STATUS_VOID(3, "已作废"),
    /** 进行中（开票中） */
    STATUS_GOING(4, "进行中");

    private final Integer value;

    private final String desc;
}
