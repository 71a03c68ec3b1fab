/*
 * MyBatis-Plus entity for schedule_record_detail: one time range of a schedule, tied to its
 * ScheduleRecordEntity by scheduleCode, with total, avaliable and startNo counts. The row itself
 * has no tenantId.
 */
package com.eltavel.outpatient.api.model.schedule;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 排班号源明细
 */
@Data
@TableName("schedule_record_detail")
public class ScheduleRecordDetailEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String scheduleCode;

    private String scheduleDate;

    private String scheduleTimeRange;

    private String startTime;

    private String endTime;

    private Integer total;

    private Integer avaliable;

    private Integer startNo;
}
