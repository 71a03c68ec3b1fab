/*
 * MyBatis-Plus entity for out_treatment_details: a charge line under a treatment, found through
 * the String outTreatmentId, with name, quantity, unit price and total amount.
 */
package com.eltavel.outpatient.api.model.treatment;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 治疗项目明细
 */
@Data
@TableName("out_treatment_details")
public class OutTreatmentDetails {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String outTreatmentId;

    private String treatmentName;

    private Integer quantity;

    private BigDecimal unitPriceAmount;

    private BigDecimal totalAmount;
}
