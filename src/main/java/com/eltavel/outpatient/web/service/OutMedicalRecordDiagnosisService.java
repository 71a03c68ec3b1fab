/*
 * The update and the first query are keyed by doctorId, visitId and outpatientNo, and the second
 * query drops visitId. Historical diagnoses are keyed by user, department and outpatient ids
 * instead.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryHistoricalDiagnosisVo;

import java.util.List;

public interface OutMedicalRecordDiagnosisService {

    /**
     * Takes the diagnosis list in one call and reports the outcome through an untyped
     * ResponseData.
     */
    ResponseData updateMedicalRecordDiagnosis(Integer doctorId,Integer visitId,String outpatientNo, List<OutMedicalRecordDiagnosis> outMedicalRecordDiagnosis);


    List<OutMedicalRecordDiagnosis> queryMedicalRecordDiagnosis(Integer doctorId,Integer visitId,String outpatientNo);


    List<OutMedicalRecordDiagnosis> queryMedicalRecordDiagnosisByOutpatientNo(Integer doctorId, String outpatientNo);

    /***
     *@methods
     *@description 查询历史诊断
     */
    List<QueryHistoricalDiagnosisVo> queryHistoricalDiagnosis(Integer userId, Integer deptId, Integer outpatientId);
}
