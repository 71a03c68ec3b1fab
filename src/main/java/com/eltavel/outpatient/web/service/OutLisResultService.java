/*
 * timingGetLisResultList and test take no input and return nothing, so any effect they have is a
 * side effect. getOutLisTreatmentItemList and queryOutListResultDetails share
 * QueryTreatmentItemDto, while selectListResultList takes a QueryLisResultDto and returns one
 * entity.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.lisResult.QueryLisResultDto;
import com.eltavel.outpatient.api.dto.lisResult.QueryTreatmentItemDto;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultEntity;
import com.eltavel.outpatient.api.vo.lisResult.OutListResultVo;
import com.eltavel.outpatient.api.vo.lisResult.QueryTreatmentItemVo;

import java.util.List;
import java.util.Map;

/**
 * @description:检验结果回传
 */
public interface OutLisResultService {
     void timingGetLisResultList();

     OutLisResultEntity selectListResultList(QueryLisResultDto dto);

     /**
      * Results are grouped in a Map from String keys to lists of QueryTreatmentItemVo.
      */
     Map<String, List<QueryTreatmentItemVo>> getOutLisTreatmentItemList(QueryTreatmentItemDto dto);

     void test();

     List<OutListResultVo> queryOutListResultDetails(QueryTreatmentItemDto dto);
}
