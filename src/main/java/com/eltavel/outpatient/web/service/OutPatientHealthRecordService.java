/*
 * Declares one query and one update, both returning ResponseData. The query is typed to
 * QueryOutPatientHealthRecordVo, while the update's result is untyped.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.medicalRecord.OutPatientHealthRecordDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryPatientHealthRecordDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutPatientHealthRecordVo;

/**
 * @Description: 门诊用户健康史接口
 */

public interface OutPatientHealthRecordService {
    /**
     * Takes QueryPatientHealthRecordDto, the same criteria type as queryHistoricalDiagnosis in
     * OutMedicalRecordService.
     */
    ResponseData<QueryOutPatientHealthRecordVo> queryPatientHealthRecords(QueryPatientHealthRecordDto dto);

    ResponseData updatePatientHealthRecords(OutPatientHealthRecordDto outPatientHealthRecordDto);

}
