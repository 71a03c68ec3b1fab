/*
 * Summarizes one patient's purchases of a given drug: how many prescriptions, the total quantity
 * and the time of the latest purchase.
 */
package com.eltavel.outpatient.api.vo.netHospital;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 购买该药品的患者
 */
@Data
public class DrugPatientVo {
    private Integer patientId;
    private String patientName;
    private String phone;
    /** 购药次数（处方数） */
    private Integer purchaseTimes;
    /** 购药数量 */
    private BigDecimal quantity;
    private Date lastPurchaseTime;
}
