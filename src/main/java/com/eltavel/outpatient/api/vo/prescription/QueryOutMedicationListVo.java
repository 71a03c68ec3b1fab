/*
 * Forms one row of the dispensing list: a visit with its patient, phone, department and doctor,
 * the number of its paid prescriptions, their drug total, and the latest prescribing time.
 */
package com.eltavel.outpatient.api.vo.prescription;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 门诊发药列表行：一次就诊在本药房的已缴费处方
 */
@Data
public class QueryOutMedicationListVo {
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private String phone;
    private String deptName;
    private String doctorName;
    private Date visitTime;
    /** 处方数 */
    private Integer prescriptionCount;
    /** 药品金额合计 */
    private BigDecimal totalAmount;
    /** 最近开方时间 */
    private Date prescriptionTime;
}
