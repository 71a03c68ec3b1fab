/*
 * Reads allergy item view rows for one tenant id through a plain MyBatis mapper that has no
 * BaseMapper CRUD.
 */
package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutAllergicItemsVo;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutAllergicItemsMapper {

    List<QueryOutAllergicItemsVo> queryAllergyInformation(Integer tenantId);
}
