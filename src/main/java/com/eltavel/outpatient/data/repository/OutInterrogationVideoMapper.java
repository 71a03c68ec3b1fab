/*
 * Writes interrogation videos from an OutInterrogationVideoDto, returning affected rows, and lists
 * video entities filtered through the same DTO type, beside BaseMapper CRUD.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.OutInterrogationVideoDto;
import com.eltavel.outpatient.api.model.OutInterrogationVideoEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutInterrogationVideoMapper extends BaseMapper<OutInterrogationVideoEntity> {

    int add(OutInterrogationVideoDto dto);

    List<OutInterrogationVideoEntity> queryVideoList(OutInterrogationVideoDto dto);
}
