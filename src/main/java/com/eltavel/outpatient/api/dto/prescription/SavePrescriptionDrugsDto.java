package com.eltavel.outpatient.api.dto.prescription;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 处方药品
 */
@Data
public class SavePrescriptionDrugsDto {

    /** 药品编号 */
    private String drugNo;

    /** 药品名称 */
    private String drugName;

    /** 规格 */
    private String specification;

    /** 数量 */
    private BigDecimal quantity;

    /** 数量单位 */
    private String quantityUnit;

    /** 零售价 */
    private BigDecimal drugPriceAmount;

    /** 有效期 */
    private String effectiveTime;

    /** 生产厂家 */
    private String manufacturer;

    /** 进价 */
    private BigDecimal purchasePrice;

    /** 库存数量 */
    private Integer inventoryQuantity;

    /** 医保编码 */
    private String medicalInsuranceCode;

    /** 等级 */
    private String level;

    /** 药房ID */
    private String pharmacyId;

    /** 医保审核标志 */
    private String medicalInsuranceAuditFlag;
}
