/*
 * View of one registration: the patient's identity, contact and record numbers joined with
 * department, doctor, visit type, registration fee, status and the registration and visit times,
 * tagged with a tenant id.
 */
package com.eltavel.outpatient.api.vo.admission;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 挂号（就诊）患者
 */
@Data
public class AdmissionPatientVo {
    private Integer id;

    private Integer tenantId;

    /** 门诊号 */
    private String outpatientNo;

    private Integer patientId;

    private String patientName;

    /** 性别 */
    private String sex;

    /** 年龄 */
    private Integer age;

    private String patientCardNo;

    private String phone;

    /** 病历号 */
    private String medicalRecordNo;

    private Integer deptId;

    private String deptName;

    private Integer doctorId;

    private String doctorName;

    private String outpatientType;

    private String outpatientTypeName;

    /** 挂号费 */
    private BigDecimal regFee;

    /** 挂号状态 */
    private Integer status;

    /** 接诊时间 */
    private Date visitTime;

    /** 挂号时间 */
    private Date createTime;
}
