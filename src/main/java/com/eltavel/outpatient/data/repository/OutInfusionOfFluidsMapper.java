/*
 * Gives OutInfusionOfFluidsEntity only the inherited BaseMapper CRUD, with no statements of its
 * own.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutInfusionOfFluidsEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OutInfusionOfFluidsMapper extends BaseMapper<OutInfusionOfFluidsEntity> {
}
