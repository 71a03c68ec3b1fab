/*
 * Describes one fee order as listed under a visit or a payment: its type, number and prescription,
 * its payment state and amounts, its delivery state and invoice number, and when it was created.
 */
package com.eltavel.outpatient.api.vo.order;

import java.util.Date;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 费用订单明细
 */
@Data
public class QueryFeeOrderDetailsVo {
    /** 订单类型 */
    private String orderType;

    /** 支付状态 */
    private Integer paymentStatus;

    /** 总金额 */
    private BigDecimal totalAmount;

    private String orderNo;

    private String payOrderNo;

    private String outpatientNo;

    private String prescriptionNo;

    private String orderTypeName;

    /**
     * amount, actualPayment and refundAmount sit beside totalAmount. The order type and the
     * payment status each appear as a code and as a display name.
     */
    private BigDecimal amount;

    private BigDecimal actualPayment;

    private BigDecimal refundAmount;

    private String paymentStatusName;

    private Integer deliveryStatus;

    private String invoiceNo;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
