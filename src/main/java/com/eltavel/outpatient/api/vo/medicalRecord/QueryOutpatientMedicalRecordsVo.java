/*
 * Describes one outpatient medical record: the narrative sections written by the doctor, who last
 * saved it and when, and its diagnoses. The diagnoses are kept as full entity objects rather than
 * as one joined string.
 */
package com.eltavel.outpatient.api.vo.medicalRecord;

import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 门诊病历
 */
@Data
public class QueryOutpatientMedicalRecordsVo {
    /**
     * id is the medical record's own key, kept apart from the visit's outpatientNo.
     */
    private Integer id;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private String chiefComplaint;
    private String presentIllness;
    private String pastHistory;
    private String allergyHistory;
    private String physicalExamination;
    private String auxiliaryExamination;
    private String handlingOpinion;
    private String medicalAdvice;
    private String sourceHospital;
    private String doctorName;
    private Date updateTime;
    /** 诊断 */
    private List<OutMedicalRecordDiagnosis> diagnosisList;
}
