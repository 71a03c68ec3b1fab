/*
 * Reservation codes: 1 booked, 2 cancelled, 3 no-show, and 4 visited after registering from the
 * booking.
 */
package com.eltavel.outpatient.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 预约状态
 */
@Getter
@AllArgsConstructor
public enum ReservationStatusEnum {

    RESERVATION(1, "已预约"),
    CANCEL(2, "已取消"),
    /** 爽约：预约时段结束一小时后仍未就诊 */
    BREAK_PROMISE(3, "爽约"),
    /** 已就诊：凭预约挂号后 */
    VISITED(4, "已就诊");

    private final Integer value;

    private final String desc;
}
