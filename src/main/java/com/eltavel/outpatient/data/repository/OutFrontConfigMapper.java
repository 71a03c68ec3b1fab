/*
 * Reads front configuration for a tenant and a method string, on top of BaseMapper CRUD.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.front.OutFrontConfig;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OutFrontConfigMapper extends BaseMapper<OutFrontConfig> {

    /**
     * Single row: null when nothing matches, an exception when several do.
     */
    OutFrontConfig queryByTenantId(@Param("tenantId") Integer tenantId, @Param("method") String method);
}
