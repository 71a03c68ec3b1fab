package com.eltavel.outpatient.api.sysModel.request;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 药房出库药品明细（sys-service）
 */
@Data
public class SysDrugPharmacyOutPrescriptionSaveDto {

    /** 租户 */
    private Integer tenantId;

    /** 药品ID */
    private String drugsId;

    /** 药品名称 */
    private String drugsName;

    /** 规格 */
    private String specifications;

    /** 出库数量 */
    private Integer quantity;

    /** 单位 */
    private String unit;

    /** 零售价 */
    private BigDecimal retailPrice;

    /** 进价 */
    private BigDecimal purchasePrice;

    /** 有效期 */
    private String effectiveTime;

    /** 生产厂家 */
    private String manufacturer;

    /** 库存数量 */
    private Integer inventoryQuantity;

    /** 医保编码 */
    private String medicalInsuranceCode;

    /** 等级 */
    private String level;

    /** 出库仓库（药房） */
    private String outboundWarehouse;
}
