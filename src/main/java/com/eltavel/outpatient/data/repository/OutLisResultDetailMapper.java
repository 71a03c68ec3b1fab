/*
 * Adds a bulk insert of lab result detail entities to BaseMapper CRUD, bound under list and
 * returning rows inserted.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultDetailEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutLisResultDetailMapper extends BaseMapper<OutLisResultDetailEntity> {

    int insertList(@Param("list") List<OutLisResultDetailEntity> list);
}
