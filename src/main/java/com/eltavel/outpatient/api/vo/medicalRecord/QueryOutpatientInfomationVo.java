/*
 * Gathers the header data shown for one outpatient visit. It draws on the medical record, the
 * registration and the patient's own profile, including the card number, phone and medical record
 * number.
 */
package com.eltavel.outpatient.api.vo.medicalRecord;

import java.util.Date;

import lombok.Data;

/**
 * 门诊基础信息（门诊病历 + 挂号 + 患者）
 */
@Data
public class QueryOutpatientInfomationVo {
    /** 门诊病历ID */
    private Integer medicalRecordId;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    /** 性别 "1" 男 "2" 女 */
    private String patientSex;
    private Integer patientAge;
    private String patientCardNo;
    private String phone;
    private String medicalRecordNo;
    /**
     * Department and doctor are each kept as an id and a display name, so a caller can both link
     * to them and show them.
     */
    private Integer deptId;
    private String deptName;
    private Integer doctorId;
    private String doctorName;
    private String outpatientTypeName;
    private Date visitTime;
    /** 处方来源医院 */
    private String sourceHospital;
}
