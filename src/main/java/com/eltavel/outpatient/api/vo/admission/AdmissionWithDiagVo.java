package com.eltavel.outpatient.api.vo.admission;

import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 患者就诊记录（含诊断、病历及处方）
 */
@Data
public class AdmissionWithDiagVo {
    /** 患者ID */
    private Integer patientId;

    /** 门诊号 */
    private String outpatientNo;

    /** 科室 */
    private String deptName;

    /** 医生 */
    private String doctorName;

    /** 就诊时间 */
    private Date visitTime;

    /** 诊断编码 */
    private String icdCode;

    /** 诊断 */
    private String diagnosis;

    /** 主诉 */
    private String chiefComplaint;

    /** 现病史 */
    private String presentMedicalHistory;

    /** 过敏史 */
    private String allergyHistoryText;

    /** 既往史 */
    private String medicalHistory;

    /** 体格检查 */
    private String physicalExam;

    /** 辅助检查 */
    private String auxiliaryInspection;

    /** 处理意见 */
    private String handleOpinion;

    /** 处方列表 */
    private List<OutPrescription> outPrescriptionList;
}
