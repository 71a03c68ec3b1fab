/*
 * Stores and reads diagnoses of medical records: a batch insert, a history query per tenant,
 * patient and diagnosis type, and a default method that joins diagnosis names selected through the
 * inherited selectList.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryHistoricalDiagnosisVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;
import java.util.stream.Collectors;

@Mapper
public interface OutMedicalRecordDiagnosisMapper extends BaseMapper<OutMedicalRecordDiagnosis> {

    Integer batchInsert(@Param("list") List<OutMedicalRecordDiagnosis> list);

    List<QueryHistoricalDiagnosisVo> queryHistoricalDiagnosis(@Param("tenantId") Integer tenantId, @Param("patientId") Integer patientId,
                                                              @Param("outMedicalDiagnosisType") Integer outMedicalDiagnosisType);

    /** 门诊的诊断名称，多条以“，”连接 */
    default String diagnosisText(Integer tenantId, String outpatientNo) {
        // Filters on tenantId and outpatientNo with no ordering, so the text follows the order the
        // database returns; rows A and B give A，B, and no rows give an empty string.
        return selectList(Wrappers.<OutMedicalRecordDiagnosis>lambdaQuery()
                .eq(OutMedicalRecordDiagnosis::getTenantId, tenantId)
                .eq(OutMedicalRecordDiagnosis::getOutpatientNo, outpatientNo))
                .stream().map(OutMedicalRecordDiagnosis::getDiagnosis).collect(Collectors.joining("，"));
    }
}
