/*
 * MyBatis-Plus entity for schedule_record: a doctor's schedule for one date within a tenant. Its
 * avaliable is a stored sum of its details, so details with 3 and 5 give 8.
 */
package com.eltavel.outpatient.api.model.schedule;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 排班记录
 */
@Data
@TableName("schedule_record")
public class ScheduleRecordEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer doctorId;

    private String scheduleDate;

    /** 排班编码（号源明细按它归属排班） */
    private String scheduleCode;

    /** 可预约数：各号源明细可预约数之和 */
    private Integer avaliable;
}
