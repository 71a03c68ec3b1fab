package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryHistoricalDiagnosisVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@Mapper
public interface OutMedicalRecordDiagnosisMapper extends BaseMapper<OutMedicalRecordDiagnosis> {

    Integer batchInsert(@Param("list") List<OutMedicalRecordDiagnosis> list);

    List<QueryHistoricalDiagnosisVo> queryHistoricalDiagnosis(@Param("tenantId") Integer tenantId, @Param("patientId") Integer patientId,
                                                              @Param("outMedicalDiagnosisType") Integer outMedicalDiagnosisType);
}
