/*
 * MyBatis-Plus entity for out_ration_drug_use: a used-quantity counter for a patient and drug
 * within a tenant. usedQuantity is BigDecimal, so adding and subtracting fractional quantities
 * stays exact.
 */
package com.eltavel.outpatient.api.model.prescription;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 合理用药：患者某药品的已使用数量（开方时累加，处方作废时反写扣回）
 */
@Data
@TableName("out_ration_drug_use")
public class OutRationDrugUse {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private Integer tenantId;
    private Integer patientId;
    private String drugNo;
    private String drugName;
    /** 已使用数量 */
    private BigDecimal usedQuantity;
    private Integer updateId;
    private Date updateTime;
}
