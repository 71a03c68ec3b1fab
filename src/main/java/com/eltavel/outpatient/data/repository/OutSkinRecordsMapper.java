/*
 * Lists skin test view rows from a QuerySkinTestDto's properties, beside BaseMapper CRUD on
 * OutSkinRecords.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.medicalRecord.QuerySkinTestDto;
import com.eltavel.outpatient.api.model.prescription.OutSkinRecords;
import com.eltavel.outpatient.api.vo.prescription.QuerySkinTestListVo;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutSkinRecordsMapper extends BaseMapper<OutSkinRecords> {

    List<QuerySkinTestListVo> querySkinTestList(QuerySkinTestDto dto);
}
