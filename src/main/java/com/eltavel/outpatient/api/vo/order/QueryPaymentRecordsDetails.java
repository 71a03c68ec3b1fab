/*
 * Describes one transaction line within the payment records. It covers the fee order and its
 * payment order, the visit and patient, the transaction serial number and operation type, and the
 * method and status, each as a code and a name. It also holds the amount, the actual payment, the
 * time and the cashier.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.Date;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

@Data
public class QueryPaymentRecordsDetails {

    private Integer id;

    private String orderNo;

    private String payOrderNo;

    private String outpatientNo;

    private String patientName;

    private String orderType;

    private String orderTypeName;

    private String transactionNumber;

    private Integer operationType;

    private String operationTypeName;

    private Integer paymentMethod;

    private String paymentMethodName;

    private Integer paymentStatus;

    private String paymentStatusName;

    private BigDecimal amount;

    private BigDecimal actualPayment;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date paymentTime;

    private String checkerName;
}
