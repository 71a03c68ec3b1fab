/*
 * Sends delayed messages without a broker plugin. It first declares a hold queue for the given
 * delay, then publishes to it through the default exchange. When the queue TTL runs out, the
 * broker dead-letters the message into the listener queue. The queue is declared before publishing
 * because a message sent through the default exchange to a missing queue is unroutable and
 * dropped.
 */
package com.eltavel.outpatient.web.mvc.utils;

import com.eltavel.outpatient.web.mvc.config.RabbitMqConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.amqp.rabbit.core.RabbitTemplate;

/**
 * 延迟消息发送：消息进暂存队列，到期转入监听队列（见 RabbitMqConfig）。
 * 暂存队列按延迟时长（整秒）各设一个、队列级 TTL：RabbitMQ 只在消息到队头时才让它过期，
 * 不同延迟的消息若混在一个队列里，短延迟的会被排在前面的长延迟消息挡住。
 * 暂存队列闲置（最后一条消息到期）一分钟后自动删除。
 */
public class RabbitMqUtils {

    /** 暂存队列在最后一条消息到期后保留的时间 */
    private static final long HOLD_QUEUE_IDLE = 60_000L;

    private RabbitMqUtils() {
    }

    /**
     * 预约登记超时：delay 毫秒后 ReservationTimeoutListener 收到预约id
     */
    public static void sendReservationTimeout(RabbitTemplate rabbitTemplate, String reservationId, long delay) {
        sendDelayed(rabbitTemplate, RabbitMqConfig.RESERVATION_OVERTIME_QUEUE, reservationId, delay);
    }

    /**
     * 延迟 delay 毫秒（小于 0 按 0，不足一秒的按一秒补齐）后把 body 投到监听队列 queue
     */
    public static void sendDelayed(RabbitTemplate rabbitTemplate, String queue, String body, long delay) {
        // Rounds up to whole seconds. For example, 1500 gives (1500 + 999) / 1000 * 1000 = 2000, 1
        // gives 1000, and 0 or any negative delay gives 0.
        long ttl = (Math.max(delay, 0L) + 999) / 1000 * 1000;
        // Example: a 2000 ms delay for PAYMENT_ORDER_TIMEOUT_QUEUE uses
        // outpatient.payment.order.timeout.queue.hold.2000, so all messages with the same delay
        // share one hold queue.
        String holdQueue = RabbitMqConfig.holdQueue(queue) + "." + ttl;
        Map<String, Object> args = new HashMap<>();
        // An empty exchange name is the default exchange, which routes by queue name, so the key
        // below delivers the expired message straight to the listener queue.
        args.put("x-dead-letter-exchange", "");
        args.put("x-dead-letter-routing-key", queue);
        args.put("x-message-ttl", ttl);
        // x-expires counts from the queue's last use, and each send declares the queue again. A
        // busy hold queue therefore stays alive, and one left idle for ttl plus one minute is
        // deleted.
        args.put("x-expires", ttl + HOLD_QUEUE_IDLE);
        // Declaring again with the same arguments is harmless. Declaring one name with different
        // arguments would fail with a channel error, and putting the TTL in the name keeps the
        // arguments fixed for each name.
        rabbitTemplate.execute(channel -> channel.queueDeclare(holdQueue, true, false, false, args));
        rabbitTemplate.convertAndSend("", holdQueue, body, message -> {
            // Each send gets a fresh random message id, so two deliveries of the same body can
            // still be told apart.
            message.getMessageProperties().setMessageId(UUID.randomUUID().toString());
            return message;
        });
    }
}
