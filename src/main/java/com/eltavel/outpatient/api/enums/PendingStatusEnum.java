/*
 * Statuses for pending accounts: 0 deleted, 1 normal after approval, 2 disabled.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 挂账数据状态：0 删除、1 正常（审核通过）、2 禁用
 */
@Getter
@AllArgsConstructor
public enum PendingStatusEnum {

    STATUS_DELETE(0, "删除"),
    STATUS_NORMAL(1, "正常"),
    STATUS_DISABLED(2, "禁用");

    private final Integer value;

    private final String desc;
}
