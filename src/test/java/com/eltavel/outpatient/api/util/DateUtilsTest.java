/*
 * Pins the DateUtils arithmetic behind period-over-period comparison, month bounds and reservation
 * timeout delays.
 */
package com.eltavel.outpatient.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

    @Test
    void previousPeriodIsAdjacentAndOfEqualLength() {
        Date begin = DateUtils.stringTimeToDate("2024-03-01", "yyyy-MM-dd");
        Date end = DateUtils.stringTimeToDate("2024-03-07", "yyyy-MM-dd");
        // Both ends count, so March 1 to March 7 gives 7, not 6.
        Long days = DateUtils.computedDiffDays(begin, end);
        assertEquals(7L, days);
        // Shifting each end back by the period length gives the previous period: Mar 1 − 7 = Feb
        // 23 and Mar 7 − 7 = Feb 29 (2024 is a leap year). That makes Feb 23–29 adjacent and
        // equally long.
        assertEquals("2024-02-23", DateUtils.getMoveDays(begin, days.intValue(), -1));
        assertEquals("2024-02-29", DateUtils.getMoveDays(end, days.intValue(), -1));
        // 同期：去年同日，闰日落到 2 月 28 日，时间部分保留
        assertEquals("2023-02-28 08:00:00", DateUtils.getMoveYear("2024-02-29 08:00:00", 1, -1));
    }

    @Test
    void monthBoundsAndSettlementDate() {
        assertEquals("2024-02-01", DateUtils.getFirstDay(2024, 2));
        // The 2024 February case checks leap-year handling of the last day.
        assertEquals("2024-02-29", DateUtils.getLastDay(2024, 2));
        assertEquals("2024-05-01", DateUtils.stringToSimpleDate("2024-05-01 10:20:30"));
    }

    @Test
    void reservationTimeoutDelayIsOneHourAfterEndInMillis() {
        Date end = DateUtils.stringToFullDate("2024-05-01 10:00:00");
        Date now = DateUtils.stringToFullDate("2024-05-01 10:30:00");
        // afterOneHourToNowDate(10:00) is 11:00; differFrom(now, target) is target minus now, so
        // 11:00 − 10:30 gives 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, DateUtils.differFrom(now, DateUtils.afterOneHourToNowDate(end)));
        // 已过时段结束一小时：延迟为负
        Date later = DateUtils.stringToFullDate("2024-05-01 11:00:01");
        assertTrue(DateUtils.differFrom(later, DateUtils.afterOneHourToNowDate(end)) < 0);
    }
}
