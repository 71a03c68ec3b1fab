/*
 * Consumes payment-order timeout messages whose body is the pay order number as text, and asks
 * OutPayService to cancel that payment with the timeout flag set. Any exception from the
 * cancellation is logged and swallowed, so the handler returns normally to the listener container.
 */
package com.eltavel.outpatient.web.rabbitListener;

import com.eltavel.outpatient.api.dto.pay.CancelPaymentDto;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.web.service.OutPayService;
import com.rabbitmq.client.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrderPaymentOrderTimeoutListener {
    private static final Logger log = LoggerFactory.getLogger(OrderPaymentOrderTimeoutListener.class);
    @Autowired
    private OutPayService outPayService;
    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    /**
     * 支付订单超时取消
     */
    @RabbitHandler
    @RabbitListener(queues = "outpatient.payment.order.timeout.queue")
    public void orderTimeoutAndUnpaid(Channel channel, Message message) throws Exception{

        // 获取支付订单号
        String payOrderNo = new String(message.getBody());

        // The message id is used only in the log lines of this handler.
        String messageId = message.getMessageProperties().getMessageId();
        log.info("【支付订单超时MQ】 支付单号：【{}】。messageId 【{}】",payOrderNo,messageId);

        try {
            CancelPaymentDto parameter = new CancelPaymentDto();
            parameter.setPayOrderNo(payOrderNo);
            // isTimeout is set to true for every message from this queue; what it changes is
            // decided inside cancelPayment.
            parameter.setIsTimeout(true);
            outPayService.cancelPayment(parameter);
            log.info("【支付订单超时MQ】 支付单号：【{}】。messageId 【{}】。取消订单:支付订单超时！",payOrderNo,messageId);
        } catch (Exception e) {
            // Only the exception message is logged, without the stack trace or the pay order
            // number.
            log.error("消息处理出现异常：{}", e.getMessage());
        }

    }
}
