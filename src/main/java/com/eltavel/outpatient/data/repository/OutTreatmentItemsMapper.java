package com.eltavel.outpatient.data.repository;

import com.eltavel.outpatient.api.model.patient.PatientEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutTreatmentItemsMapper {

    List<PatientEntity> queryItemsByPatientId(String type);
}
