/*
 * Consumes a delayed message carrying a reservation id. If that reservation is still in the
 * reserved state, it either marks it as a broken promise or schedules another delayed check. The
 * choice compares the current time with a time derived from the slot's end; a small gap changes
 * the status, while a larger one sends a new delayed message with the recomputed delay. Every
 * exception is caught and logged, so the handler always returns normally.
 */
package com.eltavel.outpatient.web.rabbitListener;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.enums.ReservationStatusEnum;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;
import com.eltavel.outpatient.api.util.DateUtils;
import com.eltavel.outpatient.data.repository.ReservationMapper;
import com.eltavel.outpatient.web.mvc.utils.RabbitMqUtils;
import com.rabbitmq.client.Channel;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 预约登记超时未取消变违约MQ监听器
 */
@Component
public class ReservationTimeoutListener {

    private static final Logger log = LoggerFactory.getLogger(ReservationTimeoutListener.class);

    @Autowired
    private ReservationMapper reservationMapper;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @RabbitHandler
    @RabbitListener(queues = "outpatient.delayed.resverationOvertime.queue")
    public void reservationTimeout(Channel channel, Message message) throws Exception {
        String reservationId = new String(message.getBody());
        String messageId = message.getMessageProperties().getMessageId();
        log.info("【延时登记超时MQ】 登记id：【{}】。messageId 【{}】", reservationId, messageId);
        try {
            // The body is the reservation id as text; a non-numeric body or a missing row ends in
            // the catch block.
            ReservationEntity reservation = reservationMapper.selectById(new Integer(reservationId));
            log.info("查询预约记录{}", JSONObject.toJSONString(reservation));
            if (ReservationStatusEnum.RESERVATION.getValue().equals(reservation.getStatus())) {
                // The end time is the text after the first hyphen in scheduleTimeDetail plus
                // seconds: "09:00-09:30" gives "09:30:00", joined to scheduleDate. With no hyphen,
                // indexOf returns -1 and the whole text is used.
                Date endDate = DateUtils.stringToFullDate(reservation.getScheduleDate() + " " + reservation.getScheduleTimeDetail().substring(reservation.getScheduleTimeDetail().indexOf("-") + 1) + ":00");
                long delayTime = DateUtils.differFrom(DateUtils.getCurrentDate(), DateUtils.afterOneHourToNowDate(endDate));
                // The threshold 5 is in whatever unit differFrom returns; below it, the
                // reservation becomes a broken promise.
                if (delayTime < 5) {
                    reservation.setStatus(ReservationStatusEnum.BREAK_PROMISE.getValue());
                    reservationMapper.updateById(reservation);
                } else {
                    log.info("修改预约时间后更改延迟时间");
                    Date newEndDate = DateUtils.stringToFullDate(reservation.getScheduleDate() + " " + reservation.getScheduleTimeDetail().substring(reservation.getScheduleTimeDetail().indexOf("-") + 1) + ":00");
                    long newDelayTime = DateUtils.differFrom(DateUtils.getCurrentDate(), DateUtils.afterOneHourToNowDate(newEndDate));
                    // The reservation id is sent again with the recomputed delay, so this check
                    // runs once more later.
                    RabbitMqUtils.sendReservationTimeout(rabbitTemplate, String.valueOf(reservation.getId()), newDelayTime);
                }
                log.info("更改爽约记录");
            }
        } catch (Exception e) {
            log.error("消息处理出现异常：{}", e.getMessage());
        }
    }
}
