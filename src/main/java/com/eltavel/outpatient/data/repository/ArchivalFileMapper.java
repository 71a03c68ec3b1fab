/*
 * Declares the MyBatis mapper for archival file entities, adding a batch insert to the CRUD
 * inherited from BaseMapper.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.ArchivalFileEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface ArchivalFileMapper extends BaseMapper<ArchivalFileEntity> {

    /**
     * Inserts the given entities in one call and returns the affected row count. The list is bound
     * under the name list.
     */
    int insertBatch(@Param("list") List<ArchivalFileEntity> list);
}
