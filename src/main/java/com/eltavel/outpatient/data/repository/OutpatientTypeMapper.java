/*
 * MyBatis-Plus mapper for outpatient types: generic BaseMapper CRUD plus one lookup by type code
 * within a tenant.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OutpatientTypeMapper extends BaseMapper<OutpatientTypeEntity> {

    OutpatientTypeEntity queryOutpatientTypeByType(@Param("outpatientType") String outpatientType, @Param("tenantId") Integer tenantId);
}
