/*
 * Maps doctor types and removes them by an array of string ids, reporting true when MyBatis counts
 * at least one affected row.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.binding.OutDoctorTypeEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OutDoctorTypeMapper extends BaseMapper<OutDoctorTypeEntity> {

    Boolean removeDoctorType(String[] ids);
}
