/*
 * Shows one payment order in detail: its status and method, each as a code and a display name, the
 * amounts due and paid, when it was paid and when it expires, and the fee orders grouped under it.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

@Data
public class PaymentDetailsVo {

    private String payOrderNo;

    private String outpatientNo;

    private Integer patientId;

    private String patientName;

    private Integer paymentStatus;

    private String paymentStatusName;

    private Integer paymentMethod;

    private String paymentMethodName;

    private BigDecimal totalAmount;

    private BigDecimal actualPayment;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date paymentTime;

    /**
     * paymentExpirationTime uses the same pattern and GMT+8 zone as paymentTime, so the two
     * serialized values line up.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date paymentExpirationTime;

    private List<QueryFeeOrderDetailsVo> orderList;
}
