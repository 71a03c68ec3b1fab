/*
 * MyBatis-Plus mapper for PatientFamilyEntity that adds to BaseMapper's CRUD a delete keyed by
 * patient id, which returns the number of rows removed.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.patient.PatientFamilyEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientFamilyMapper extends BaseMapper<PatientFamilyEntity> {

    int deleteByPatientId(Integer patientId);
}
