/*
 * MyBatis-Plus mapper for SysDrugNumberRelationEntity. It adds a lookup of relation rows by
 * thirdCode within a tenant, and the result is a list, so several matches are allowed.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.SysDrugNumberRelationEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface SysDrugNumberRelationMapper extends BaseMapper<SysDrugNumberRelationEntity> {

    List<SysDrugNumberRelationEntity> selectRelation(@Param("thirdCode") String thirdCode, @Param("tenantId") Integer tenantId);
}
