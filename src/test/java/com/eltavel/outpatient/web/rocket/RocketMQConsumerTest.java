/*
 * Sends JSON messages to the HIS and admission topics through RocketMQTemplate, then polls the
 * database through the mappers until the application's consumers have applied them. Each test
 * checks one tag's handling. On the HIS topic, TAG1 saves and then updates a visit record, TAG3
 * deletes it, and TAG2 files and updates a patient for tenant 1. On the admission topic, TAG2
 * registers an admission. A random number keeps ids, card numbers and type codes apart between
 * runs.
 */
package com.eltavel.outpatient.web.rocket;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.enums.AdmissionStatusEnum;
import com.eltavel.outpatient.api.enums.ApprovalIdentifyType;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.datacenter.OutPatientRecordTempEntity;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutPatientRecordTempMapper;
import com.eltavel.outpatient.data.repository.OutpatientTypeMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.messaging.support.MessageBuilder;

@SpringBootTest
@AutoConfigureMockMvc // 与控制器测试共用同一个上下文
class RocketMQConsumerTest {

    /** 消费者的主题带环境后缀（EnvironmentIsolationConfig） */
    private static final String HIS = "rocketMQ-out-zkyy-His_local";

    private static final String ADMISSION = "rocketMQ-out-zkyy-admission_local";

    @Autowired
    private RocketMQTemplate rocketMQTemplate;

    @Autowired
    private OutPatientRecordTempMapper recordTempMapper;

    @Autowired
    private PatientMapper patientMapper;

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private OutpatientTypeMapper outpatientTypeMapper;

    private final int rnd = ThreadLocalRandom.current().nextInt(100000, 999999);

    private void send(String topic, String tag, String body) {
        // The destination is written topic:tag, the form RocketMQTemplate splits into topic and
        // tag; syncSend waits for the broker's reply.
        rocketMQTemplate.syncSend(topic + ":" + tag, MessageBuilder.withPayload(body).build());
    }

    /** 等消费者处理完：最多 90 秒（新主题的路由要等消费者下次刷新） */
    private <T> T await(Supplier<T> read, java.util.function.Predicate<T> done) throws InterruptedException {
        // The last read is returned even when done never held, so the asserts that follow show the
        // state actually reached.
        long start = System.currentTimeMillis();
        T value = read.get();
        while (!done.test(value) && System.currentTimeMillis() - start < 90000) {
            Thread.sleep(200);
            value = read.get();
        }
        return value;
    }

    @Test
    void visitRecordsAreSavedUpdatedAndDeleted() throws Exception {
        // Lies past the int range, so the record id is a long: rnd 123456 gives 9000123456.
        long id = 9_000_000_000L + rnd;
        send(HIS, "TAG1", "{\"id\":" + id + ",\"name\":\"郑七\",\"userId\":\"u1\",\"cardNo\":\"R" + rnd + "\"}");
        OutPatientRecordTempEntity saved = await(() -> recordTempMapper.selectById(id), r -> r != null);
        // A saved record starts as NO_APPROVE, and userId is copied from the message.
        assertThat(saved.getApprovalIdentify()).isEqualTo(ApprovalIdentifyType.NO_APPROVE.getCode());
        assertThat(saved.getUserId()).isEqualTo("u1");

        // The same id with only a new name, so the record is updated rather than added.
        send(HIS, "TAG1", "{\"id\":" + id + ",\"name\":\"郑七七\"}");
        assertThat(await(() -> recordTempMapper.selectById(id), r -> "郑七七".equals(r.getName())).getName()).isEqualTo("郑七七");

        // The delete message body is the bare id, not JSON.
        send(HIS, "TAG3", String.valueOf(id));
        assertThat(await(() -> recordTempMapper.selectById(id), r -> r == null)).isNull();
    }

    @Test
    void patientsFromTheDataCenterAreFiledForTenantOne() throws Exception {
        String card = "P" + rnd;
        // With no id in the body a new patient is filed. It gets a medical record number and a
        // name pinyin that the message does not carry.
        send(HIS, "TAG2", "{\"name\":\"冯八\",\"cardNo\":\"" + card + "\",\"userId\":\"u2\"}");
        // Looks the patient up by card number under tenant 1, the tenant the consumer files it
        // under.
        PatientEntity patient = await(() -> patientMapper.queryPatientByCardNoAndTenantId(card, 1), p -> p != null);
        assertThat(patient.getMedicalRecordNo()).isNotBlank();
        assertThat(patient.getNamePinyin()).isNotBlank();

        // With the patient's id in the body, the same TAG2 updates that row's phone instead of
        // filing a new patient.
        send(HIS, "TAG2", "{\"id\":" + patient.getId() + ",\"phone\":\"1350000" + rnd + "\"}");
        assertThat(await(() -> patientMapper.selectById(patient.getId()), p -> p.getPhone() != null).getPhone()).isEqualTo("1350000" + rnd);
    }

    @Test
    void h5ReservationsAreRegistered() throws Exception {
        // An outpatient type for tenant 1 with the code H5 plus rnd. The message names only the
        // code, so the expected 网络门诊 can come only from this row.
        OutpatientTypeEntity type = new OutpatientTypeEntity();
        type.setTenantId(1);
        type.setOutpatientType("H5" + rnd);
        type.setOutpatientTypeName("网络门诊");
        type.setStatus("1");
        outpatientTypeMapper.insert(type);
        String card = "H" + rnd;
        send(ADMISSION, "TAG2", "{\"patientName\":\"褚九\",\"patientCardNo\":\"" + card + "\",\"outpatientType\":\"H5" + rnd + "\",\"deptName\":\"儿科\"}");
        // The admission is found by tenant 1 and the card number sent, since the message carries
        // no id.
        AdmissionEntity admission = await(() -> admissionMapper.selectOne(Wrappers.<AdmissionEntity>lambdaQuery()
                .eq(AdmissionEntity::getTenantId, 1).eq(AdmissionEntity::getPatientCardNo, card)), a -> a != null);
        // A new admission starts in TO_BE_RECEIVED, and the department name is copied from the
        // message.
        assertThat(admission.getStatus()).isEqualTo(AdmissionStatusEnum.TO_BE_RECEIVED.getValue());
        assertThat(admission.getDeptName()).isEqualTo("儿科");
        assertThat(admission.getOutpatientTypeName()).isEqualTo("网络门诊");
    }
}
