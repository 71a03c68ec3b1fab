/*
 * Inserts three reservations for a random tenant, sends a timeout message per id, then polls until
 * the one whose slot ended yesterday turns into BREAK_PROMISE. The reservation two days ahead and
 * the cancelled one, whose messages go first, must keep their status.
 */
package com.eltavel.outpatient.web.rabbitListener;

import static org.assertj.core.api.Assertions.assertThat;

import com.eltavel.outpatient.api.enums.ReservationStatusEnum;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;
import com.eltavel.outpatient.data.repository.ReservationMapper;
import com.eltavel.outpatient.web.mvc.utils.RabbitMqUtils;

import java.time.LocalDate;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@AutoConfigureMockMvc // 与控制器测试共用同一个上下文
class ReservationTimeoutListenerTest {

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private ReservationMapper reservationMapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * The date is stored as yyyy-MM-dd text and every reservation takes the same 08:00-09:00 slot,
     * so only the date decides whether the slot has passed.
     */
    private ReservationEntity reservation(LocalDate date, Integer status) {
        ReservationEntity r = new ReservationEntity();
        r.setTenantId(tenant);
        r.setScheduleDate(date.toString());
        r.setScheduleTimeDetail("08:00-09:00");
        r.setStatus(status);
        reservationMapper.insert(r);
        return r;
    }

    @Test
    void reservationPastItsTimeBecomesBrokenPromise() throws Exception {
        // 时段已过一小时的预约变爽约；还没到的、已取消的不变
        ReservationEntity past = reservation(LocalDate.now().minusDays(1), ReservationStatusEnum.RESERVATION.getValue());
        // Two days ahead keeps the slot in the future at whatever hour the test runs.
        ReservationEntity future = reservation(LocalDate.now().plusDays(2), ReservationStatusEnum.RESERVATION.getValue());
        // This slot has passed as well, so only the CANCEL status keeps the row from changing.
        ReservationEntity cancelled = reservation(LocalDate.now().minusDays(1), ReservationStatusEnum.CANCEL.getValue());
        // The id is sent as a string. Past's message goes out after these two and with a larger
        // last argument, 500 against 300.
        RabbitMqUtils.sendReservationTimeout(rabbitTemplate, String.valueOf(future.getId()), 300);
        RabbitMqUtils.sendReservationTimeout(rabbitTemplate, String.valueOf(cancelled.getId()), 300);
        RabbitMqUtils.sendReservationTimeout(rabbitTemplate, String.valueOf(past.getId()), 500);

        long start = System.currentTimeMillis();
        ReservationEntity after = reservationMapper.selectById(past.getId());
        // Polls every 100 ms for up to 20 seconds.
        while (!ReservationStatusEnum.BREAK_PROMISE.getValue().equals(after.getStatus()) && System.currentTimeMillis() - start < 20000) {
            Thread.sleep(100);
            after = reservationMapper.selectById(past.getId());
        }
        assertThat(after.getStatus()).isEqualTo(ReservationStatusEnum.BREAK_PROMISE.getValue());
        assertThat(reservationMapper.selectById(future.getId()).getStatus()).isEqualTo(ReservationStatusEnum.RESERVATION.getValue());
        assertThat(reservationMapper.selectById(cancelled.getId()).getStatus()).isEqualTo(ReservationStatusEnum.CANCEL.getValue());
    }
}
