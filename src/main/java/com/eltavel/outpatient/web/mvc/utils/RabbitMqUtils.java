package com.eltavel.outpatient.web.mvc.utils;

import com.eltavel.outpatient.web.mvc.config.RabbitMqConfig;

import java.util.UUID;

import org.springframework.amqp.rabbit.core.RabbitTemplate;

/**
 * 延迟消息发送：消息带 TTL 进暂存队列，到期转入监听队列（见 RabbitMqConfig）
 */
public class RabbitMqUtils {

    private RabbitMqUtils() {
    }

    /**
     * 预约登记超时：delay 毫秒后 ReservationTimeoutListener 收到预约id
     */
    public static void sendReservationTimeout(RabbitTemplate rabbitTemplate, String reservationId, long delay) {
        sendDelayed(rabbitTemplate, RabbitMqConfig.RESERVATION_OVERTIME_QUEUE, reservationId, delay);
    }

    /**
     * 延迟 delay 毫秒（小于 0 按 0）后把 body 投到监听队列 queue
     */
    public static void sendDelayed(RabbitTemplate rabbitTemplate, String queue, String body, long delay) {
        rabbitTemplate.convertAndSend("", RabbitMqConfig.holdQueue(queue), body, message -> {
            message.getMessageProperties().setExpiration(String.valueOf(Math.max(delay, 0L)));
            message.getMessageProperties().setMessageId(UUID.randomUUID().toString());
            return message;
        });
    }
}
