/*
 * Inserts admissions for a random tenant and sends one delayed archiving message per outpatient
 * number, then polls until the second admission is archived. It checks that archiving stamps the
 * row, that it waits out the delay, and that it leaves the waiting admission alone even though
 * that message and one for an absent number went first.
 */
package com.eltavel.outpatient.web.rabbitListener;

import static org.assertj.core.api.Assertions.assertThat;

import com.eltavel.outpatient.api.enums.AdmissionStatusEnum;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.web.mvc.config.RabbitMqConfig;
import com.eltavel.outpatient.web.mvc.utils.RabbitMqUtils;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@AutoConfigureMockMvc // 与控制器测试共用同一个上下文
class OutpatientArchivingTimeoutListenerTest {

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private AdmissionMapper admissionMapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private AdmissionEntity admission(String outpatientNo, Integer status) {
        AdmissionEntity a = new AdmissionEntity();
        a.setTenantId(tenant);
        a.setOutpatientNo(outpatientNo);
        a.setStatus(status);
        admissionMapper.insert(a);
        return a;
    }

    private void send(String outpatientNo) {
        // The JSON carries the outpatient number and the numeric tenant id, the same pair the rows
        // were inserted with.
        String msg = "{\"outpatientNo\":\"" + outpatientNo + "\",\"tenantId\":" + tenant + "}";
        // 1500 is the delay; the elapsed-time check below expects handling no earlier than about
        // that.
        RabbitMqUtils.sendDelayed(rabbitTemplate, RabbitMqConfig.OUTPATIENT_ARCHIVING_OVERTIME_QUEUE, msg, 1500);
    }

    @Test
    void admissionIsArchivedWhenTheMessageLeavesTheHoldingQueue() throws Exception {
        AdmissionEntity waiting = admission("MZ" + tenant + "-1", AdmissionStatusEnum.TO_BE_RECEIVED.getValue());
        // This admission starts in status 2, a value other than TO_BE_RECEIVED, and is the one
        // expected to be archived.
        AdmissionEntity seen = admission("MZ" + tenant + "-2", 2);
        // Taken before the first send, so the elapsed time covers the full delay.
        long start = System.currentTimeMillis();
        // 未接诊的、不存在的挂号不归档，之后的消息照常处理
        send(waiting.getOutpatientNo());
        send("MZ" + tenant + "-none");
        send(seen.getOutpatientNo());

        AdmissionEntity after = admissionMapper.selectById(seen.getId());
        // Polls every 100 ms for up to 20 seconds counted from start.
        while (!AdmissionStatusEnum.ARCHIVED.getValue().equals(after.getStatus()) && System.currentTimeMillis() - start < 20000) {
            Thread.sleep(100);
            after = admissionMapper.selectById(seen.getId());
        }
        assertThat(after.getStatus()).isEqualTo(AdmissionStatusEnum.ARCHIVED.getValue());
        // The listener also stamps the update name with this fixed text.
        assertThat(after.getUpdateName()).isEqualTo("24小时病历归档");
        // 1400 leaves 100 ms of slack below the 1500 delay, so a message handled at once would
        // fail here.
        assertThat(System.currentTimeMillis() - start).isGreaterThanOrEqualTo(1400);
        assertThat(admissionMapper.selectById(waiting.getId()).getStatus()).isEqualTo(AdmissionStatusEnum.TO_BE_RECEIVED.getValue());
    }
}
