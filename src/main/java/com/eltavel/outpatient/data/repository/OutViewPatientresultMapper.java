/*
 * MyBatis-Plus mapper for OutViewPatientresultEntity; it inherits the generic CRUD methods of
 * BaseMapper and declares none of its own.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.report.OutViewPatientresultEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OutViewPatientresultMapper extends BaseMapper<OutViewPatientresultEntity> {
}
