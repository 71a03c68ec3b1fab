/*
 * Entry in the list of registered patients waiting to be seen, with identifiers, basic details,
 * department, doctor, visit type and registration time.
 */
package com.eltavel.outpatient.api.vo.admission;

import java.util.Date;

import lombok.Data;

/**
 * 待接诊患者
 */
@Data
public class QueryReadyVisitVo {
    private Integer id;

    private String outpatientNo;

    private Integer patientId;

    private String patientName;

    private String sex;

    private Integer age;

    private String medicalRecordNo;

    private String deptName;

    private String doctorName;

    private String outpatientTypeName;

    /** 挂号时间 */
    private Date createTime;
}
