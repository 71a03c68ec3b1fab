/*
 * Shows one prescription as seen by a dispensing pharmacy: its status codes, who dispensed it and
 * when, its drug total, and its drug rows as full prescription-drug entities.
 */
package com.eltavel.outpatient.api.vo.prescription;

import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 发药详情：一张处方及其在本药房的药品
 */
@Data
public class QueryMedicationVo {
    private String prescriptionNo;
    private Integer prescriptionStatus;
    /** 0 待发药 1 已发药 2 已退药 */
    private Integer dispensingStatus;
    /** 订单支付状态（无订单时为空） */
    private Integer paymentStatus;
    private String dispensingName;
    private Date dispensingTime;
    private Date createTime;
    /** 药品金额合计 */
    private BigDecimal totalAmount;
    private List<OutPrescriptionDrug> drugList;
}
