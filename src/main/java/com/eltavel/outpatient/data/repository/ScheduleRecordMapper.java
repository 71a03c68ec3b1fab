/*
 * MyBatis-Plus mapper for ScheduleRecordEntity that adds an update of the available count matched
 * by schedule code within a tenant; the update returns how many rows changed.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.schedule.ScheduleRecordEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ScheduleRecordMapper extends BaseMapper<ScheduleRecordEntity> {

    /** 按排班编码更新可预约数 */
    int updateAvaliableByScheduleCode(@Param("scheduleCode") String scheduleCode, @Param("tenantId") Integer tenantId);
}
