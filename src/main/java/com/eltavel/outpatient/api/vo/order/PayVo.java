/*
 * Reports the outcome of a payment operation: the payment order and visit it belongs to, its
 * status and method codes, the amounts due, paid and refunded, and the transaction serial number.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.Date;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/**
 * 支付结果
 */
@Data
public class PayVo {
    /** 患者姓名 */
    private String name;

    /** 交易流水号 */
    private String transactionNumber;

    /** 操作类型 */
    private Integer operationType;

    private String payOrderNo;

    private String outpatientNo;

    private Integer patientId;

    private Integer paymentStatus;

    private Integer paymentMethod;

    private BigDecimal totalAmount;

    private BigDecimal actualPayment;

    private BigDecimal refundAmount;

    /**
     * Jackson writes paymentTime as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the server's own time
     * zone is.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date paymentTime;
}
