/*
 * MyBatis-Plus mapper for OutViewResultEntity; it gets every operation from BaseMapper and adds no
 * statements.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.report.OutViewResultEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OutViewResultMapper extends BaseMapper<OutViewResultEntity> {
}
