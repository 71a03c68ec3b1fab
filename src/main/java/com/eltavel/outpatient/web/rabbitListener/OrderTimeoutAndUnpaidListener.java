/*
 * Consumes delayed order-timeout messages carrying a pay order number and marks the matching
 * payment record as expired and overtime-unpaid. It looks up the record by pay_order_no twice,
 * once with the normal status and once with the void status. Only a normal record whose payment
 * status is still PAYMENT_CONFIRMED is changed. A missing normal record ends the handling with a
 * log line that says whether a voided one exists, and every exception is logged and swallowed.
 */
package com.eltavel.outpatient.web.rabbitListener;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.enums.PaymentRecordsStatusEnum;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.rabbitmq.client.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class OrderTimeoutAndUnpaidListener {
    private static final Logger log = LoggerFactory.getLogger(OrderTimeoutAndUnpaidListener.class);

    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;


    /**
     * 订单支付超时取消
     */
    @RabbitHandler
    @RabbitListener(queues = "outpatient.delayed.orderOvertime.queue")
    public void orderTimeoutAndUnpaid(Channel channel, Message message) throws Exception{

        // 获取支付订单号
        String payOrderNo = new String(message.getBody());

        String messageId = message.getMessageProperties().getMessageId();

        log.info("【延时订单超时MQ】 支付单号：【{}】。messageId 【{}】",payOrderNo,messageId);
        try {
            //支付流水表
            QueryWrapper<OutOrderPayment> queryWrapper = new QueryWrapper<>();
            // With MyBatis-Plus, selectOne raises an exception when more than one row has the same
            // pay order number and status, and that exception ends up in the catch block below.
            queryWrapper.eq("status", PaymentRecordsStatusEnum.STATUS_NORMAL.getValue());
            queryWrapper.eq("pay_order_no",payOrderNo);
            OutOrderPayment outOrderPayment = outOrderPaymentMapper.selectOne(queryWrapper);

            //作废的支付流水表
            QueryWrapper<OutOrderPayment> voidQueryWrapper = new QueryWrapper<>();
            voidQueryWrapper.eq("status", PaymentRecordsStatusEnum.STATUS_VOID.getValue());
            voidQueryWrapper.eq("pay_order_no",payOrderNo);
            // The void lookup runs even when a normal record is found; its result only chooses the
            // log message when the normal record is missing.
            OutOrderPayment outOrderPaymentVoid = outOrderPaymentMapper.selectOne(voidQueryWrapper);
            if (ObjectUtils.isEmpty(outOrderPayment)){
                if ( !ObjectUtils.isEmpty(outOrderPaymentVoid)) {
                    log.info("【延时订单超时MQ】 支付单号：【{}】。messageId 【{}】。该支付订单已被更新",payOrderNo,messageId);
                    return;
                }
                log.info("【延时订单超时MQ】 支付单号：【{}】。messageId 【{}】。找不到支付单号所在记录！",payOrderNo,messageId);
                return;
            }
            // Calling equals on the constant keeps a null payment status from throwing; a null
            // status is treated as not cancellable.
            if (!PaymentStatusEnum.PAYMENT_CONFIRMED.getValue().equals(outOrderPayment.getPaymentStatus())){
                log.info("【延时订单超时MQ】 支付单号：【{}】。messageId 【{}】。当前状态不可取消！",payOrderNo,messageId);
                return;
            }
            outOrderPayment.setStatus(PaymentRecordsStatusEnum.STATUS_EXPIRED.getValue());
            outOrderPayment.setPaymentStatus(PaymentStatusEnum.PAYMENT_OVERTIME_UNPAID.getValue());
            // Both status changes are written in one updateById call keyed on the record's id; a
            // count other than 1 is only logged.
            int updateCount = outOrderPaymentMapper.updateById(outOrderPayment);
            if (updateCount!=1){
                log.info("【延时订单超时MQ】 支付单号：【{}】。messageId 【{}】。更改状态失败！",payOrderNo,messageId);
            }
            log.info("【延时订单超时MQ】 支付单号：【{}】。messageId 【{}】。更改状态:超时未支付！",payOrderNo,messageId);
        } catch (Exception e) {
            log.error("消息处理出现异常：{}", e.getMessage());
        }

    }

}
