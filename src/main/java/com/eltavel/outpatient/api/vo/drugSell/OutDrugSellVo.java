/*
 * Row of the on-screen drug sales list: when and to whom a drug was sold, which drug and pharmacy,
 * unit price, quantity and amount, and the doctor and service staff involved.
 */
package com.eltavel.outpatient.api.vo.drugSell;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 药品销售列表
 */
@Data
public class OutDrugSellVo {
    private Integer id;

    /** 开单日期 */
    private String openDate;

    /** 患者姓名 */
    private String patientName;

    /** 手机号 */
    private String phone;

    private String drugName;

    private String specification;

    private String manufacturer;

    private String warehouseName;

    private BigDecimal price;

    private Integer quantity;

    private BigDecimal totalAmount;

    private String doctorName;

    private String customerName;
}
