/*
 * Represents one row of the payment records list: a payment order with its visit, patient, status,
 * settlement method name, amounts, time, cashier and remark, plus the fee orders it includes. Here
 * paymentMethod is declared as a String, while PayVo and PaymentDetailsVo hold it as an Integer,
 * so values need converting between them.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.Date;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.util.List;

/**
 * 支付记录
 */
@Data
public class QueryPaymentRecords {
    /** 支付方式 */
    private String paymentMethod;

    /** 订单明细 */
    private List<QueryFeeOrderDetailsVo> detailsList;

    private Integer id;

    private String payOrderNo;

    private String outpatientNo;

    private Integer patientId;

    private String patientName;

    private Integer paymentStatus;

    private String paymentStatusName;

    private String settlementMethodName;

    private BigDecimal totalAmount;

    private BigDecimal actualPayment;

    private BigDecimal refundAmount;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date paymentTime;

    private String checkerName;

    private String remark;
}
