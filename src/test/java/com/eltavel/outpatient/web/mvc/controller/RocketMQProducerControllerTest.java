package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.common.UtilAll;
import org.apache.rocketmq.common.consumer.ConsumeFromWhere;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class RocketMQProducerControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    @Test
    void admissionSyncReachesTheBroker() throws Exception {
        String name = "消息患者" + tenant;
        jdbc.update("INSERT INTO patient (tenant_id, name) VALUES (?, ?)", tenant, name);
        Integer id = jdbc.queryForObject("SELECT MAX(id) FROM patient WHERE tenant_id = ?", Integer.class, tenant);
        jdbc.update("INSERT INTO admission (tenant_id, outpatient_no, patient_id) VALUES (?, ?, ?)", tenant, "MQ" + tenant, id);
        long sentFrom = System.currentTimeMillis() - 5000;

        mockMvc.perform(get("/mq/admissionConvertAndSend").header("tenantId", tenant).param("type", "first"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data").value("发送简单消息"));

        // 生产者按环境名（local）隔离 topic；消息延迟 1 级（1 秒）投递
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        DefaultMQPushConsumer consumer = new DefaultMQPushConsumer("patient-test-" + tenant);
        consumer.setNamesrvAddr("localhost:9876");
        consumer.setConsumeFromWhere(ConsumeFromWhere.CONSUME_FROM_TIMESTAMP);
        consumer.setConsumeTimestamp(UtilAll.timeMillisToHumanString3(sentFrom));
        consumer.subscribe("rocketMQ-out-admissionTopic_local", "TAG7");
        consumer.registerMessageListener((MessageListenerConcurrently) (msgs, context) -> {
            msgs.forEach(m -> bodies.add(new String(m.getBody(), StandardCharsets.UTF_8)));
            return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
        });
        Thread.sleep(1500);
        consumer.start();
        try {
            String found = null;
            long deadline = System.currentTimeMillis() + 60_000;
            while (found == null && System.currentTimeMillis() < deadline) {
                String body = bodies.poll(1, TimeUnit.SECONDS);
                if (body != null && body.contains(name)) {
                    found = body;
                }
            }
            assertThat(found).as("admission message on the broker").isNotNull()
                    .contains("\"id\":" + id).contains("\"tenantId\":" + tenant);
        } finally {
            consumer.shutdown();
        }
    }

    @Test
    void otherSyncEndpointsAnswer() throws Exception {
        mockMvc.perform(get("/mq/convertAndSend")).andExpect(jsonPath("$.data").value("发送简单消息"));
        mockMvc.perform(get("/mq/doctorSend")).andExpect(jsonPath("$.data").value("发送医生消息成功"));
        mockMvc.perform(get("/mq/archivalFileConvertAndSend").header("tenantId", tenant)).andExpect(jsonPath("$.data").value("发送简单消息"));
        for (String path : new String[]{"patientItemsConvertAndSend", "patientPrescriptionConvertAndSend", "patientPaymentConvertAndSend",
                "patientConvertAndSend"}) {
            mockMvc.perform(get("/mq/" + path).param("type", "recent")).andExpect(jsonPath("$.data").value("发送简单消息"));
        }
    }
}
