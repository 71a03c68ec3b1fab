/*
 * Gives OutEtubeStudioInfoEntity only the CRUD inherited from BaseMapper, with no statements of
 * its own.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutEtubeStudioInfoEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OutEtubeStudioInfoMapper extends BaseMapper<OutEtubeStudioInfoEntity> {
}
