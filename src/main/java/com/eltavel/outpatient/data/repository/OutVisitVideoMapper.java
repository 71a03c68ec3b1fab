/*
 * MyBatis-Plus mapper for OutVisitVideoEntity; it uses only the generic CRUD inherited from
 * BaseMapper.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutVisitVideoEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OutVisitVideoMapper extends BaseMapper<OutVisitVideoEntity> {
}
