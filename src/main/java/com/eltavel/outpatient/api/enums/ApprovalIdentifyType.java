/*
 * Approval flag of a temporarily stored outpatient record; code is the stored string value and
 * desc is its label.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 门诊记录暂存的审批标识
 */
@Getter
@AllArgsConstructor
public enum ApprovalIdentifyType {

    /** 未审批：新增记录时写入 "1"（OutPatientRecordTempServiceImpl.add） */
    NO_APPROVE("1", "未审批"),
    /** 已审批 */
    APPROVED("2", "已审批");

    private final String code;

    private final String desc;
}
