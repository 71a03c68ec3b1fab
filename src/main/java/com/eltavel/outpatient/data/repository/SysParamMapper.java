/*
 * Plain MyBatis mapper that returns one parameter value, as a string, looked up by name within a
 * tenant.
 */
package com.eltavel.outpatient.data.repository;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysParamMapper {

    /** 按参数名查询参数值 */
    String selectByNameReturnValue(@Param("name") String name, @Param("tenantId") Integer tenantId);
}
