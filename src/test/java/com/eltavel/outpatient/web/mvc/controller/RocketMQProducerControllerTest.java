/*
 * Checks that messages from the /mq endpoints and from RocketMQProducer reach the broker. The
 * first test seeds a patient and an admission with JdbcTemplate, triggers the admission endpoint,
 * and waits through BrokerMessages.await for a message that mentions the patient. The second calls
 * the producer's convertAndSend and syncSend directly and compares the stored bodies. The third
 * only checks the reply text of the remaining endpoints.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.outpatient.web.rocket.BrokerMessages;
import com.eltavel.outpatient.web.rocket.RocketMQProducer;

import java.util.concurrent.ThreadLocalRandom;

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

    @Autowired
    private RocketMQProducer rocketMQProducer;

    /**
     * Random six-digit tenant that also appears in the patient name, the outpatient number, the
     * message keys and the bodies, so each await can match this run's messages only.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    @Test
    void admissionSyncReachesTheBroker() throws Exception {
        String name = "消息患者" + tenant;
        // Plain SQL insert; because the tenant is fresh, MAX(id) for it is the row just inserted.
        jdbc.update("INSERT INTO patient (tenant_id, name) VALUES (?, ?)", tenant, name);
        Integer id = jdbc.queryForObject("SELECT MAX(id) FROM patient WHERE tenant_id = ?", Integer.class, tenant);
        // The admission links outpatient number "MQ" + tenant to that patient id.
        jdbc.update("INSERT INTO admission (tenant_id, outpatient_no, patient_id) VALUES (?, ?, ?)", tenant, "MQ" + tenant, id);
        // Timestamp handed to BrokerMessages.await, set five seconds before the send.
        long sentFrom = System.currentTimeMillis() - 5000;

        // This endpoint answers with the number 0 as code, where other controllers use the string
        // "200".
        mockMvc.perform(get("/mq/admissionConvertAndSend").header("tenantId", tenant).param("type", "first"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data").value("发送简单消息"));

        // 生产者按环境名（local）隔离 topic；消息延迟 1 级（1 秒）投递
        String found = BrokerMessages.await("rocketMQ-out-admissionTopic_local", "TAG7", sentFrom, name);
        // The message must carry the patient's id and tenant as JSON fields.
        assertThat(found).as("admission message on the broker").isNotNull()
                .contains("\"id\":" + id).contains("\"tenantId\":" + tenant);
    }

    @Test
    void theProducerSendsTheMessageBodyItself() throws Exception {
        long sentFrom = System.currentTimeMillis() - 5000;
        String simple = "{\"simple\":" + tenant + "}", tagged = "{\"tagged\":" + tenant + "}";
        // Sent to the base topic name but awaited on the _local topic; isEqualTo shows the body
        // arrives exactly as passed in.
        rocketMQProducer.convertAndSend("rocketMQ-out-producerTopic", "TAG1", simple, "K1-" + tenant);
        rocketMQProducer.syncSend("rocketMQ-out-producerTopic", "TAG2", tagged, "K2-" + tenant);
        assertThat(BrokerMessages.await("rocketMQ-out-producerTopic_local", "TAG1", sentFrom, "simple\":" + tenant)).isEqualTo(simple);
        assertThat(BrokerMessages.await("rocketMQ-out-producerTopic_local", "TAG2", sentFrom, "tagged\":" + tenant)).isEqualTo(tagged);
    }

    @Test
    void otherSyncEndpointsAnswer() throws Exception {
        // Only archivalFileConvertAndSend gets a tenant header here; each endpoint is checked by
        // its reply text alone.
        mockMvc.perform(get("/mq/convertAndSend")).andExpect(jsonPath("$.data").value("发送简单消息"));
        mockMvc.perform(get("/mq/doctorSend")).andExpect(jsonPath("$.data").value("发送医生消息成功"));
        mockMvc.perform(get("/mq/archivalFileConvertAndSend").header("tenantId", tenant)).andExpect(jsonPath("$.data").value("发送简单消息"));
        for (String path : new String[]{"patientItemsConvertAndSend", "patientPrescriptionConvertAndSend", "patientPaymentConvertAndSend",
                "patientConvertAndSend"}) {
            mockMvc.perform(get("/mq/" + path).param("type", "recent")).andExpect(jsonPath("$.data").value("发送简单消息"));
        }
    }
}
