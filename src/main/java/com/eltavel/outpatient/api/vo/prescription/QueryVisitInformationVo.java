/*
 * Carries the visit header for the dispensing page: the visit number, the patient's identity, age
 * and phone, the medical record number, the department, the doctor, the visit time and one joined
 * diagnosis string.
 */
package com.eltavel.outpatient.api.vo.prescription;

import java.util.Date;

import lombok.Data;

/**
 * 就诊信息（发药页）
 */
@Data
public class QueryVisitInformationVo {
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    /** 性别 "1" 男 "2" 女 */
    private String patientSex;
    private Integer patientAge;
    private String phone;
    private String medicalRecordNo;
    private String deptName;
    private String doctorName;
    private Date visitTime;
    /** 诊断（多个以“，”分隔） */
    private String diagnosis;
}
