/*
 * Declares the durable listener queues for delayed work at startup through one Declarables bean.
 * Their hold queues are not declared here: RabbitMqUtils creates each one when it sends, naming it
 * from holdQueue plus a TTL suffix and dead-lettering expired messages back to the listener queue.
 */
package com.eltavel.outpatient.web.mvc.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.amqp.core.Declarable;
import org.springframework.amqp.core.Declarables;
import org.springframework.amqp.core.QueueBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * RabbitMQ 延迟队列（不依赖延迟插件）：声明监听队列；
 * 消息先进按延迟时长设的暂存队列（RabbitMqUtils.sendDelayed 声明），到期后经默认交换机死信转入监听队列。
 */
@Configuration
public class RabbitMqConfig {

    /** 预约登记超时 */
    public static final String RESERVATION_OVERTIME_QUEUE = "outpatient.delayed.resverationOvertime.queue";
    /** 订单超时未支付 */
    public static final String ORDER_OVERTIME_QUEUE = "outpatient.delayed.orderOvertime.queue";
    /** 处方超时未支付 */
    public static final String PRESCRIPTION_OVERTIME_QUEUE = "outpatient.delayed.prescriptionOvertime.queue";
    /** 门诊挂号超时自动归档 */
    public static final String OUTPATIENT_ARCHIVING_OVERTIME_QUEUE = "outpatient.delayed.outpatientArchivingOvertime.queue";
    /** 支付单超时 */
    public static final String PAYMENT_ORDER_TIMEOUT_QUEUE = "outpatient.payment.order.timeout.queue";

    /**
     * These are the only queues declared at startup, so a new delayed queue needs both a constant
     * and an entry here.
     */
    private static final List<String> QUEUES = Arrays.asList(RESERVATION_OVERTIME_QUEUE, ORDER_OVERTIME_QUEUE,
            PRESCRIPTION_OVERTIME_QUEUE, OUTPATIENT_ARCHIVING_OVERTIME_QUEUE, PAYMENT_ORDER_TIMEOUT_QUEUE);

    /**
     * 监听队列对应的暂存队列名前缀
     */
    public static String holdQueue(String queue) {
        // Example: outpatient.payment.order.timeout.queue gives
        // outpatient.payment.order.timeout.queue.hold, and RabbitMqUtils then appends the TTL in
        // milliseconds to that name.
        return queue + ".hold";
    }

    @Bean
    public Declarables delayedQueues() {
        List<Declarable> declarables = new ArrayList<>();
        for (String queue : QUEUES) {
            // The queues are durable, so they survive a broker restart; they carry no TTL or
            // dead-letter arguments, so messages stay until they are consumed.
            declarables.add(QueueBuilder.durable(queue).build());
        }
        return new Declarables(declarables);
    }
}
