/*
 * MyBatis-Plus mapper that gives generic BaseMapper CRUD over ScheduleRecordDetailEntity rows and
 * declares no extra queries of its own.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.schedule.ScheduleRecordDetailEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ScheduleRecordDetailMapper extends BaseMapper<ScheduleRecordDetailEntity> {
}
