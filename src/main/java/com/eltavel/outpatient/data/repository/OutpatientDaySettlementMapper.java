/*
 * MyBatis-Plus mapper for OutpatientDaySettlementEntity; it exposes only the generic CRUD methods
 * inherited from BaseMapper.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutpatientDaySettlementEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OutpatientDaySettlementMapper extends BaseMapper<OutpatientDaySettlementEntity> {
}
