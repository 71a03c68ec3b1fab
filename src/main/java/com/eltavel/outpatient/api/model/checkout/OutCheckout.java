/*
 * Maps out_checkout, one cashier checkout slip per row, with its number, times, checker, status
 * and three money totals. For example, paymentAmount 500.00 and refundAmount 120.00 give
 * totalAmount 380.00.
 */
package com.eltavel.outpatient.api.model.checkout;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 结账单
 */
@Data
@TableName("out_checkout")
public class OutCheckout {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * Business number that payment records and subjects carry to refer back to this slip.
     */
    private String checkoutNo;

    private Date checkoutTime;

    /**
     * checkoutCreationTime is kept apart from checkoutTime, so the slip's creation and the
     * checkout moment are separate values.
     */
    private Date checkoutCreationTime;

    private Integer checkerId;

    private String checkerName;

    private Integer status;

    private Integer createId;

    /** 收费合计（支付减退款） */
    private BigDecimal totalAmount;

    /** 支付金额 */
    private BigDecimal paymentAmount;

    /** 退款金额 */
    private BigDecimal refundAmount;
}
