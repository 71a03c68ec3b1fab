package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutPrescriptionMapper extends BaseMapper<OutPrescription> {

    List<PatientEntity> queryWesternMedicinePrescriptionsByPatientId(@Param("prescriptionClassifyType") Integer prescriptionClassifyType,
                                                                     @Param("type") String type);
}
