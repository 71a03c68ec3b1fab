/*
 * Maps ArchivalFileTypeEntity rows through MyBatis-Plus: BaseMapper gives the CRUD, and one added
 * list query is keyed by a record id.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.ArchivalFileTypeEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface ArchivalFileTypeMapper extends BaseMapper<ArchivalFileTypeEntity> {

    List<ArchivalFileTypeEntity> selectByRecordId(Long id);
}
