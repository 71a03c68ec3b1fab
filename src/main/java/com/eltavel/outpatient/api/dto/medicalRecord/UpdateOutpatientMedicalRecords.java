/*
 * Partial update of a visit's outpatient record, located by a non-blank outpatient number. It
 * carries chief complaint, present, past and allergy history, physical and auxiliary examination,
 * handling opinion and medical advice as text, plus a list of OutMedicalRecordDiagnosis entries.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import java.util.List;

import javax.validation.constraints.NotBlank;

import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;

import lombok.Data;

/**
 * 修改门诊病历参数：为空的字段不修改；diagnosisList 不为空时整体替换本次就诊的诊断
 */
@Data
public class UpdateOutpatientMedicalRecords {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;

    private String chiefComplaint;

    private String presentIllness;

    private String pastHistory;

    private String allergyHistory;

    private String physicalExamination;

    private String auxiliaryExamination;

    private String handlingOpinion;

    private String medicalAdvice;

    /** 诊断 */
    private List<OutMedicalRecordDiagnosis> diagnosisList;
}
