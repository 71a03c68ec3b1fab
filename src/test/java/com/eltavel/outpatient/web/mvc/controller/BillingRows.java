/*
 * Creates billing fixtures for tests through three MyBatis-Plus mappers: order() inserts a pending
 * order, pay() adds a payment row and rewrites that order, and recordTime() moves the time of the
 * order's payment records. pay() and recordTime() take the object returned by order(), so order()
 * must run first. A payment record exists only after pay() with status 20, and every order,
 * prescription, pay order and transaction number is drawn at random by no().
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentRecordMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 收费测试的数据：一张订单、它的支付单和支付记录 */
@Component
class BillingRows {

    @Autowired
    OutOrderMapper orderMapper;
    @Autowired
    OutOrderPaymentMapper paymentMapper;
    @Autowired
    OutOrderPaymentRecordMapper recordMapper;

    /**
     * Prefix plus the first 16 hex characters of a random UUID with its dashes removed, so "PO"
     * gives an 18-character number.
     */
    static String no(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** 订单（待付款），orderType 如 "20" 西药 */
    OutOrder order(int tenant, String outpatientNo, String orderType, String amount) {
        OutOrder o = new OutOrder();
        o.setTenantId(tenant);
        o.setOrderNo(no("O"));
        o.setOutpatientNo(outpatientNo);
        o.setPrescriptionNo(no("P"));
        o.setOrderType(orderType);
        o.setSource("2");
        o.setStatus(1);
        o.setPaymentStatus(10);
        o.setDeliveryStatus(0);
        // The same amount string fills both amount and totalAmount, so they start equal; a
        // malformed string throws NumberFormatException before anything is inserted.
        o.setAmount(new BigDecimal(amount));
        o.setTotalAmount(new BigDecimal(amount));
        // pay() later saves this same object with updateById, so it depends on the id this insert
        // leaves on it.
        orderMapper.insert(o);
        return o;
    }

    /** 给订单建支付单；paymentStatus 20 时同时写一条支付记录（收费员 checkerId） */
    OutOrderPayment pay(OutOrder o, int checkerId, int paymentStatus) {
        OutOrderPayment p = new OutOrderPayment();
        p.setTenantId(o.getTenantId());
        p.setPayOrderNo(no("PO"));
        p.setPayOrderName("门诊缴费");
        p.setOutpatientNo(o.getOutpatientNo());
        p.setPatientId(1);
        p.setPatientName("张三");
        p.setSource("2");
        p.setStatus(1);
        p.setPaymentStatus(paymentStatus);
        p.setPaymentType(1);
        p.setPaymentMethod(1);
        p.setSettlementMethod(1);
        p.setAmount(o.getAmount());
        p.setTotalAmount(o.getTotalAmount());
        // Only status 20 is treated as paid here: actualPayment becomes the order total, and any
        // other status gets zero.
        p.setActualPayment(paymentStatus == 20 ? o.getTotalAmount() : BigDecimal.ZERO);
        p.setPaymentTime(new Date());
        p.setCheckerId(checkerId);
        p.setCheckerName("收费员");
        paymentMapper.insert(p);
        // The order is updated after the payment insert so that it carries the new pay order
        // number and status, plus actualPayment on status 20.
        o.setPayOrderNo(p.getPayOrderNo());
        o.setPaymentStatus(paymentStatus);
        if (paymentStatus == 20) {
            o.setActualPayment(o.getTotalAmount());
        }
        orderMapper.updateById(o);
        if (paymentStatus == 20) {
            // The record links to the order only by orderNo, which recordTime() filters on; all
            // three of its amounts use the order amount, which order() sets equal to the total.
            OutOrderPaymentRecord r = new OutOrderPaymentRecord();
            r.setOrderNo(o.getOrderNo());
            r.setTransactionNumber(no("T"));
            r.setOperationType(1);
            r.setStatus(1);
            r.setPaymentStatus(20);
            r.setPaymentType(1);
            r.setPaymentMethod(1);
            r.setSettlementMethod(1);
            r.setQuantity(1);
            r.setAmount(o.getAmount());
            r.setTotalAmount(o.getAmount());
            r.setActualPayment(o.getAmount());
            r.setPaymentTime(p.getPaymentTime());
            recordMapper.batchInsert(new ArrayList<>(Collections.singletonList(r)));
        }
        return p;
    }

    /** 把订单的支付记录挪到另一时间 */
    void recordTime(OutOrder o, Date time) {
        // Only paymentTime is set on a blank entity, and it goes to every record with this order's
        // number; none match if pay() never ran with status 20.
        OutOrderPaymentRecord r = new OutOrderPaymentRecord();
        r.setPaymentTime(time);
        recordMapper.update(r, Wrappers.<OutOrderPaymentRecord>lambdaQuery().eq(OutOrderPaymentRecord::getOrderNo, o.getOrderNo()));
    }
}
