/*
 * Prescription operation log entries. Each pairs a short operation name in desc with the full
 * sentence written as the operation description.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 处方操作记录
 */
@Getter
@AllArgsConstructor
public enum OutPrescriptionRecordEnum {

    PRESCRIPTION_VOID("处方作废", "处方超时未缴费，已作废"),

    /** 发药：FollowUpTask 的发药记录（OutFollowUpTasksMapper.queryDispenseDateByTask）按 operation_description = desc 读取发药时间 */
    DISPENSE("发药", "发药成功"),

    /** 退药：发药之后有退药记录的处方不再生成随访任务 */
    WITHDRAWAL("退药", "退药成功");

    private final String desc;

    private final String operationDescription;
}
