/*
 * Adds to BaseMapper CRUD a batch insert of checkout subjects, bound under the name list and
 * returning affected rows.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.checkout.OutCheckoutSubject;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutCheckoutSubjectMapper extends BaseMapper<OutCheckoutSubject> {

    int batchInsert(@Param("list") List<OutCheckoutSubject> list);
}
