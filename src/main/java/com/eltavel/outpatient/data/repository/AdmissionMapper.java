package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.vo.admission.AdmissionWithDiagVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface AdmissionMapper extends BaseMapper<AdmissionEntity> {

    List<PatientEntity> queryAdmissionByOutpatientNo2(Integer tenantId);

    AdmissionEntity queryAdmissionByOutpatientNo(@Param("outpatientNo") String outpatientNo, @Param("tenantId") Integer tenantId);

    /** 按门诊号查询单条就诊记录 */
    AdmissionEntity queryAdmissionByOutpatientNoOne(@Param("outpatientNo") String outpatientNo, @Param("tenantId") Integer tenantId);

    List<AdmissionWithDiagVo> selectListByPatientId(@Param("patientIds") List<Integer> patientIds);
}
