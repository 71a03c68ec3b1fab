/*
 * One drug line on a delivery order, with drug and third-party codes, name, specification,
 * quantity with unit, unit price and line total; the amounts and quantity are BigDecimal.
 */
package com.eltavel.outpatient.api.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 送药订单的药品（处方药品）
 */
@Data
public class DrugDto {

    private String drugNo;

    private String drugName;

    /** 三方编码（配送商商品编码） */
    private String thirdCode;

    private String specification;

    private BigDecimal quantity;

    private String quantityUnit;

    private BigDecimal drugPriceAmount;

    private BigDecimal totalDrugAmount;
}
