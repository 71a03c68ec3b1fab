/*
 * Maps out_order_payment, one payment order per row that can cover several goods orders. It holds
 * payer, source, status and method codes, amounts including the insurance pool part, payment and
 * refund transactions with their checkers, and the insurance person, visit and settlement ids.
 * Name labels and two child lists are marked exist = false.
 */
package com.eltavel.outpatient.api.model.order;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 支付订单
 */
@Data
@TableName("out_order_payment")
public class OutOrderPayment {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * Shared with OutOrder.payOrderNo; the orders under this payment are carried in orderList.
     */
    private String payOrderNo;

    private String payOrderName;

    private String outpatientNo;

    private Integer patientId;

    private String patientName;

    /** 1 线上 2 线下 */
    private String source;

    private Integer status;

    private Integer paymentStatus;

    private Integer paymentType;

    private Integer paymentMethod;

    private Integer settlementMethod;

    /**
     * Money fields are stored as given; pubCost holds the insurance pool share separately from
     * actualPayment.
     */
    private BigDecimal amount;

    private BigDecimal totalAmount;

    private BigDecimal actualPayment;

    /** 医保统筹支付 */
    private BigDecimal pubCost;

    private BigDecimal refundAmount;

    private Date paymentTime;

    private Date paymentExpirationTime;

    /**
     * Payment and refund each keep their own transaction number, time and checker.
     */
    private String paymentTransactionNo;

    /**
     * Extra payment parameters are kept as one string.
     */
    private String otherPaymentParameters;

    private Integer checkerId;

    private String checkerName;

    private Date refundTime;

    private String refundTransactionNo;

    private Integer refundCheckerId;

    private String refundCheckerName;

    /**
     * Insurance person, visit and settlement ids. setlId can be matched to
     * HsSettlementInfoEntity.setl_id.
     */
    private String psnNo;

    private String mdtrtId;

    private String setlId;

    /**
     * Display labels for the status and method codes. They are not columns and stay null after a
     * select until set.
     */
    @TableField(exist = false)
    private String statusName;

    @TableField(exist = false)
    private String paymentStatusStr;

    @TableField(exist = false)
    private String paymentMethodName;

    @TableField(exist = false)
    private String settlementMethodName;

    /**
     * Not a column: the orders this payment covers, set by the caller.
     */
    @TableField(exist = false)
    private List<OutOrder> orderList;

    /**
     * Not a column: the list of OutOrderPaymentRecord items, set by the caller.
     */
    @TableField(exist = false)
    private List<OutOrderPaymentRecord> paymentRecordList;

    /** 备注 */
    private String remark;
}
