/*
 * Maps out_drug_sell, one drug sale line per row. Each row holds the patient, the drug details,
 * the price, quantity and total, and the prescribing doctor and customer-service staff with copies
 * of their names.
 */
package com.eltavel.outpatient.api.model.drugSell;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 药品销售
 */
@Data
@TableName("out_drug_sell")
public class OutDrugSellEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 开单日期 yyyy-MM-dd */
    private String openDate;

    /**
     * Patient id with name and phone copies, so the sale keeps the contact details it was made
     * with.
     */
    private Integer patientId;

    private String patientName;

    private String phone;

    private String drugName;

    /** 规格 */
    private String specification;

    /** 生产厂家 */
    private String manufacturer;

    /** 药房 */
    private String warehouseName;

    private BigDecimal price;

    private Integer quantity;

    /**
     * Stored as given; nothing here computes it from price and quantity.
     */
    private BigDecimal totalAmount;

    /** 开单医生 */
    private Integer doctorId;

    private String doctorName;

    /** 负责客服 */
    private Integer customerId;

    private String customerName;

    private Integer createId;

    private String createName;

    private Date createTime;
}
