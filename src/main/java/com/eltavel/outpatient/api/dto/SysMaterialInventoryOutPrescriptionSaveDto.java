package com.eltavel.outpatient.api.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 物资出库明细
 */
@Data
public class SysMaterialInventoryOutPrescriptionSaveDto {
    /** 材料id */
    private Integer materialId;

    /** 材料名称 */
    private String materialName;

    /** 出库数量 */
    private BigDecimal quantity;
}
