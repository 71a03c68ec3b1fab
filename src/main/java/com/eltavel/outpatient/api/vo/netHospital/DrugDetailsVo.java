/*
 * Lists one sale line of a drug taken from a paid prescription. It names the prescription, the
 * visit and the patient it belongs to.
 */
package com.eltavel.outpatient.api.vo.netHospital;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 药品销售明细（已缴费处方中的该药品）
 */
@Data
public class DrugDetailsVo {
    private String prescriptionNo;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private String drugNo;
    private String drugName;
    private String specification;
    /**
     * Quantity and both amounts are BigDecimal, so fractional quantities and money values are kept
     * exactly.
     */
    private BigDecimal quantity;
    private String quantityUnit;
    private BigDecimal drugPriceAmount;
    private BigDecimal totalDrugAmount;
    private Date createTime;
}
