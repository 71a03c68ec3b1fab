/*
 * Reads lab result data on top of BaseMapper CRUD: three queries share QueryTreatmentItemDto as
 * their argument, two returning treatment item views and one returning result detail views.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.dto.lisResult.QueryTreatmentItemDto;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultEntity;
import com.eltavel.outpatient.api.vo.lisResult.OutListResultVo;
import com.eltavel.outpatient.api.vo.lisResult.QueryTreatmentItemVo;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutLisResultMapper extends BaseMapper<OutLisResultEntity> {

    /**
     * Same argument and row type as selectNotRefundList, so a DTO field added for one is readable
     * by both statements.
     */
    List<QueryTreatmentItemVo> selectTreatmentItemList(QueryTreatmentItemDto dto);

    /** 未退费的检验项目 */
    List<QueryTreatmentItemVo> selectNotRefundList(QueryTreatmentItemDto dto);

    List<OutListResultVo> queryOutListResultDetails(QueryTreatmentItemDto dto);
}
