/*
 * Defines one row of the reservation report for one schedule date, with counts of bookings,
 * visits, no-shows and cancellations.
 */
package com.eltavel.outpatient.api.vo.order;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 门诊预约报表（按预约日期）
 */
@Data
public class ExcelReservation {
    /**
     * scheduleDate is a String, so it is exported as given, with no date formatting applied.
     */
    @ExcelProperty("日期")
    private String scheduleDate;

    @ExcelProperty("预约人数")
    private Integer reservationCount;

    @ExcelProperty("就诊人数")
    private Integer visitCount;

    @ExcelProperty("爽约人数")
    private Integer breakPromiseCount;

    @ExcelProperty("取消人数")
    private Integer cancelCount;
}
