/*
 * Maps one row of the out_order_payment_record table through MyBatis-Plus. Each row records a
 * payment or a refund (operationType 1 or 2) against an orderNo, with coded Integer states,
 * BigDecimal amounts and a payment time; Lombok @Data generates the accessors.
 */
package com.eltavel.outpatient.api.model.order;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 支付记录
 */
@Data
@TableName("out_order_payment_record")
public class OutOrderPaymentRecord {

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so leave id null when
     * inserting.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String orderNo;

    private String transactionNumber;

    /** 1 支付 2 退款 */
    private Integer operationType;

    private Integer status;

    private Integer paymentStatus;

    private Integer paymentType;

    private Integer paymentMethod;

    private Integer settlementMethod;

    private Integer medicalInsuranceType;

    private Integer deliveryStatus;

    private Integer quantity;

    private BigDecimal amount;

    private BigDecimal totalAmount;

    private BigDecimal actualPayment;

    private Date paymentTime;

    private String otherPaymentParameters;

    /**
     * These *Name fields are marked exist = false, so MyBatis-Plus leaves them out of generated
     * SQL; they are only filled in memory, next to the coded Integer fields.
     */
    @TableField(exist = false)
    private String statusName;

    @TableField(exist = false)
    private String operationTypeName;

    @TableField(exist = false)
    private String paymentTypeName;

    @TableField(exist = false)
    private String paymentMethodName;

    @TableField(exist = false)
    private String paymentStatusName;

    @TableField(exist = false)
    private String settlementMethodName;

    @TableField(exist = false)
    private String deliveryStatusName;

    @TableField(exist = false)
    private String medicalInsuranceTypeName;
}
