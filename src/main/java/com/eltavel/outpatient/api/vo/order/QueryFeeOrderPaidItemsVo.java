/*
 * Describes one payment order that has been taken. It holds the method and status, each as a code
 * and a name, the cashier, the amounts due, paid and refunded, and the fee orders the payment
 * covered.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

@Data
public class QueryFeeOrderPaidItemsVo {

    private String payOrderNo;

    private Integer paymentMethod;

    private String paymentMethodName;

    private Integer paymentStatus;

    private String paymentStatusName;

    /**
     * paymentTime is rendered by Jackson as yyyy-MM-dd HH:mm:ss in GMT+8.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date paymentTime;

    private String checkerName;

    private BigDecimal totalAmount;

    private BigDecimal actualPayment;

    private BigDecimal refundAmount;

    private List<QueryFeeOrderDetailsVo> orderList;
}
