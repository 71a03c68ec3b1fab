/*
 * Maps out_order, one goods order per row. It is linked to a visit, a prescription and a payment
 * order, and holds status codes, four money amounts, a credit amount and invoice fields. Three
 * name fields are not columns, and Jackson writes createTime as yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package com.eltavel.outpatient.api.model.order;

import com.fasterxml.jackson.annotation.JsonFormat;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 商品订单
 */
@Data
@TableName("out_order")
public class OutOrder {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String orderNo;

    /**
     * Payment order number; OutOrderPayment rows carry the same value in payOrderNo.
     */
    private String payOrderNo;

    private String outpatientNo;

    private String prescriptionNo;

    private String orderType;

    /** 1 线上 2 线下 */
    private String source;

    /**
     * Status, payment and delivery codes are Integers whose labels live in the non-column name
     * fields below.
     */
    private Integer status;

    private Integer paymentStatus;

    private Integer deliveryStatus;

    /**
     * Stored as given; nothing here derives actualPayment or refundAmount from amount and
     * totalAmount.
     */
    private BigDecimal amount;

    private BigDecimal totalAmount;

    private BigDecimal actualPayment;

    private BigDecimal refundAmount;

    /** 挂账金额 */
    private BigDecimal creditAmount;

    private String invoiceNo;

    private Integer invoiceStatus;

    private Date invoiceTime;

    /**
     * Display labels that MyBatis-Plus ignores, left null after a select until set.
     */
    @TableField(exist = false)
    private String statusName;

    @TableField(exist = false)
    private String paymentStatusStr;

    @TableField(exist = false)
    private String deliveryStatusName;

    /**
     * For example, an instant at 16:30 UTC is written as 00:30 on the next day.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
