/*
 * Maps out_checkout_payment_records, one payment or refund line per row under a checkout slip.
 * operationType tells the two apart, and amount holds the value. Each line keeps the order,
 * payment order, outpatient number, patient name and transaction number it came from.
 */
package com.eltavel.outpatient.api.model.checkout;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 结账单支付记录
 */
@Data
@TableName("out_checkout_payment_records")
public class OutCheckoutPaymentRecords {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * Matches the checkoutNo of an OutCheckout row.
     */
    private String checkoutNo;

    private String orderType;

    private Integer paymentMethod;

    private Integer status;

    private Integer createId;

    /**
     * orderNo and payOrderNo keep both the goods order and the payment order this line settled.
     */
    private String orderNo;

    private String payOrderNo;

    private String outpatientNo;

    private String patientName;

    private String transactionNumber;

    /** 1 支付 2 退款 */
    private Integer operationType;

    /**
     * This class does not fix the sign of amount for refunds; operationType marks the direction.
     */
    private BigDecimal amount;

    private Date paymentTime;
}
