/*
 * Flattens one visit into a single row. It combines registration details, such as the department,
 * the doctor and the visit type, with the narrative sections of the outpatient record and one
 * joined diagnosis string, so a caller needs no nested objects to show the visit.
 */
package com.eltavel.outpatient.api.vo.medicalRecord;

import java.util.Date;

import lombok.Data;

/**
 * 一次就诊的诊疗记录（挂号 + 门诊病历 + 诊断）
 */
@Data
public class QueryDiagnosisTreatmentRecordsVo {
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private Date visitTime;
    private String deptName;
    private String doctorName;
    private String outpatientTypeName;
    private String chiefComplaint;
    private String presentIllness;
    private String pastHistory;
    private String allergyHistory;
    private String physicalExamination;
    private String auxiliaryExamination;
    private String handlingOpinion;
    private String medicalAdvice;
    /** 诊断（多个以“，”分隔） */
    private String diagnosis;
}
