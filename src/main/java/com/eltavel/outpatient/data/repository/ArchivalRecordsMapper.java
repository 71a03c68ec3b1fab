/*
 * Maps archival records through MyBatis-Plus, adding two list queries that each take an
 * ArchivalRecordsEntity whose properties MyBatis exposes to the statement by name; one returns DTO
 * rows, the other entities.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.ArchivalRecordsDto;
import com.eltavel.outpatient.api.model.ArchivalRecordsEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface ArchivalRecordsMapper extends BaseMapper<ArchivalRecordsEntity> {

    List<ArchivalRecordsDto> archivalRecordsList(ArchivalRecordsEntity entity);

    List<ArchivalRecordsEntity> selectListByPatientId2(ArchivalRecordsEntity entity);
}
