/*
 * Data printed on a registration slip: visit and record numbers, patient details, department,
 * doctor, visit type, fee, registration time and the day's queue number within the department.
 */
package com.eltavel.outpatient.api.vo.admission;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 挂号单打印数据
 */
@Data
public class RegFormDataVo {
    /** 门诊号 */
    private String outpatientNo;

    /** 病历号 */
    private String medicalRecordNo;

    private String patientName;

    /** 性别 */
    private String sex;

    private Integer age;

    private String deptName;

    private String doctorName;

    private String outpatientTypeName;

    /** 挂号费 */
    private BigDecimal regFee;

    /** 挂号时间 */
    private Date regTime;

    /** 当日候诊序号：同科室当日第几个号 */
    private Integer queueNo;
}
