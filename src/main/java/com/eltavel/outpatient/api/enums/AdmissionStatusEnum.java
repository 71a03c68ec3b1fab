/*
 * Visit statuses, each an Integer code with a display label; the codes are 1, 2, 4, 5 and 6, and
 * no constant uses 3.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 挂号（就诊）状态
 */
@Getter
@AllArgsConstructor
public enum AdmissionStatusEnum {

    /** 待接诊 */
    TO_BE_RECEIVED(1, "待接诊"),
    /** 已接诊：医生接诊后，归档前 */
    RECEIVED(2, "已接诊"),
    /** 退号 */
    RETIRMENT(4, "退号"),
    /** 医生取消 */
    DOCTOR_CANCEL(5, "医生取消"),
    /** 已归档：24 小时病历归档后的状态 */
    ARCHIVED(6, "已归档");

    private final Integer value;

    private final String desc;
}
