/*
 * Most members wrap their results in a typed ResponseData; updateSourceHospital returns nothing,
 * and checkDrugType returns a bare CheckDrugTypeVo. OutpatientInfomationDto is the shared input of
 * four reads (outpatient information, medical records, visit information and printing data), so a
 * change to that DTO touches all four. Historical diagnoses here come back as a ResponseData list
 * keyed by QueryPatientHealthRecordDto, unlike the raw list returned by queryHistoricalDiagnosis
 * in OutMedicalRecordDiagnosisService.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.medicalRecord.AddDiseaseCourseRecordsDto;
import com.eltavel.outpatient.api.dto.medicalRecord.CheckDrugTypeDto;
import com.eltavel.outpatient.api.dto.medicalRecord.GenerateMedicalRecordsDto;
import com.eltavel.outpatient.api.dto.medicalRecord.InvalidCourseOfIllnessDto;
import com.eltavel.outpatient.api.dto.medicalRecord.OutpatientInfomationDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryDiseaseCourserecordsDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryPatientHealthRecordDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryPatientMedicalDto;
import com.eltavel.outpatient.api.dto.medicalRecord.UpdateOutpatientInfomationDto;
import com.eltavel.outpatient.api.dto.medicalRecord.UpdateOutpatientMedicalRecords;
import com.eltavel.outpatient.api.dto.medicalRecord.UpdateSourceHospitalDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.medicalRecord.CheckDrugTypeVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryDiagnosisRecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryDiagnosisTreatmentRecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryDiseaseCourserecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryHistoricalDiagnosisVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutpatientInfomationVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutpatientMedicalRecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutpatientPrintingDataVo;
import com.eltavel.outpatient.api.vo.prescription.QueryVisitInformationVo;

import java.util.List;

/**
 * @Description: 门诊就诊信息接口
 */

public interface OutMedicalRecordService {

    /**
     * @param updateSourceHospital
     * @return void
     */
    void updateSourceHospital(UpdateSourceHospitalDto updateSourceHospital);

    /**
     * @param dto
     * @return com.eltavel.outpatient.api.vo.medicalRecord.CheckDrugTypeVo
     */
    CheckDrugTypeVo checkDrugType(CheckDrugTypeDto dto);

    ResponseData<QueryOutpatientInfomationVo> queryOutpatientInformation(OutpatientInfomationDto dto);

    /**
     * Returns the same view type as queryOutpatientInformation rather than a bare status.
     */
    ResponseData<QueryOutpatientInfomationVo> updateOutpatientInformation(UpdateOutpatientInfomationDto dto);

    ResponseData<QueryOutpatientMedicalRecordsVo> queryOutpatientMedicalRecords(OutpatientInfomationDto dto);

    /**
     * Unlike updateOutpatientInformation, this update returns a ResponseData with no declared
     * payload type.
     */
    ResponseData updateOutpatientMedicalRecords(UpdateOutpatientMedicalRecords dto);

    /**
     * Returns QueryDiagnosisRecordsVo, while QueryDiagnosisTreatmentRecordsVo is the payload of
     * queryOutpatientMedicalByOutpatientNo.
     */
    ResponseData<QueryDiagnosisRecordsVo> queryDiagnosisTreatmentRecords(QueryPatientMedicalDto dto);


    ResponseData<List<QueryHistoricalDiagnosisVo>> queryHistoricalDiagnosis(QueryPatientHealthRecordDto dto);

    ResponseData<List<QueryDiseaseCourserecordsVo>> queryDiseaseCourserecords(QueryDiseaseCourserecordsDto dto);

    /**
     * Returns a String payload, whereas invalidCourseOfIllness returns a Boolean, so callers read
     * each outcome from the typed body.
     */
    ResponseData<String> addDiseaseCourseRecords(AddDiseaseCourseRecordsDto dto);

    ResponseData<Boolean> invalidCourseOfIllness(InvalidCourseOfIllnessDto dto);

    ResponseData<QueryVisitInformationVo> queryVisitInformation(OutpatientInfomationDto dto);

    ResponseData<QueryOutpatientPrintingDataVo> queryOutpatientPrintingData(OutpatientInfomationDto dto);

    /**
     * Returns a ResponseData with no declared payload type.
     */
    ResponseData generateMedicalRecord(GenerateMedicalRecordsDto dto);

    /**
     * The only member that takes a bare String rather than a DTO.
     */
    ResponseData<QueryDiagnosisTreatmentRecordsVo> queryOutpatientMedicalByOutpatientNo(String outpatientNo);
}
