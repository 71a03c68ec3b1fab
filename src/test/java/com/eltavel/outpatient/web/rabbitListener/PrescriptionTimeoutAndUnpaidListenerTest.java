/*
 * Builds a patient, an admission and two prescriptions under a random tenant. Each prescription
 * has one drug of quantity 4 and a linked order, and a drug-use row of 10 is added. Delayed
 * timeout messages then go out. The unpaid prescription must be voided with status 3, its order
 * set to status 2, the drug use written back, an operation record stored, and a detail message
 * published to RocketMQ with TAG5. BrokerMessages reads that message from a timestamp taken five
 * seconds before the sends. The paid prescription, sent first, and a missing prescription number
 * must leave their rows as they were.
 */
package com.eltavel.outpatient.web.rabbitListener;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionRecord;
import com.eltavel.outpatient.api.model.prescription.OutRationDrugUse;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionRecordMapper;
import com.eltavel.outpatient.data.repository.OutRationDrugUseMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.mvc.config.RabbitMqConfig;
import com.eltavel.outpatient.web.mvc.controller.ClinicalRows;
import com.eltavel.outpatient.web.mvc.utils.RabbitMqUtils;
import com.eltavel.outpatient.web.rocket.BrokerMessages;

import java.math.BigDecimal;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@AutoConfigureMockMvc // 与控制器测试共用同一个上下文
class PrescriptionTimeoutAndUnpaidListenerTest {

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private PatientMapper patientMapper;

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private OutPrescriptionMapper outPrescriptionMapper;

    @Autowired
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;

    @Autowired
    private OutPrescriptionRecordMapper outPrescriptionRecordMapper;

    @Autowired
    private OutOrderMapper outOrderMapper;

    @Autowired
    private OutRationDrugUseMapper outRationDrugUseMapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * Every prescription in the test shares this outpatient number, the one the admission is
     * created with.
     */
    private final String no = "MZ" + tenant;

    /**
     * Inserts the prescription in status 1 and one drug row of 4 units of the drug YP plus tenant.
     * Through ClinicalRows it adds an order for the prescription with the given payment status,
     * then returns the prescription with its generated id.
     */
    private OutPrescription prescription(String prescriptionNo, Integer patientId, Integer paymentStatus) {
        OutPrescription prescription = new OutPrescription();
        prescription.setTenantId(tenant);
        prescription.setPrescriptionNo(prescriptionNo);
        prescription.setOutpatientNo(no);
        prescription.setPatientId(patientId);
        prescription.setPrescriptionStatus(1);
        prescription.setPrescriptionClassifyType(1);
        prescription.setLnventoryNumber("CK" + prescriptionNo);
        outPrescriptionMapper.insert(prescription);
        OutPrescriptionDrug drug = new OutPrescriptionDrug();
        drug.setTenantId(tenant);
        drug.setPrescriptionNo(prescriptionNo);
        drug.setDrugNo("YP" + tenant);
        drug.setQuantity(new BigDecimal("4"));
        drug.setPharmacyId("WH1");
        drug.setStatus(1);
        outPrescriptionDrugMapper.insert(drug);
        // The payment status passed here is the only difference between the unpaid and paid
        // prescriptions: 10 and 20 in the test.
        ClinicalRows.order(outOrderMapper, tenant, no, prescriptionNo, "20", paymentStatus, "40");
        return prescription;
    }

    private void send(String prescriptionNo) {
        String msg = "{\"prescriptionNo\":\"" + prescriptionNo + "\",\"tenantId\":" + tenant + "}";
        // Each message is sent with a delay argument of 500.
        RabbitMqUtils.sendDelayed(rabbitTemplate, RabbitMqConfig.PRESCRIPTION_OVERTIME_QUEUE, msg, 500);
    }

    /**
     * Looks the order up by tenant and prescription number. selectOne expects at most one match,
     * which holds because prescription() makes one order per prescription.
     */
    private OutOrder order(String prescriptionNo) {
        return outOrderMapper.selectOne(Wrappers.<OutOrder>lambdaQuery().eq(OutOrder::getTenantId, tenant).eq(OutOrder::getPrescriptionNo, prescriptionNo));
    }

    @Test
    void unpaidPrescriptionIsVoidedAndItsDrugUseWrittenBack() throws Exception {
        PatientEntity patient = ClinicalRows.patient(patientMapper, tenant, "赵六");
        ClinicalRows.admission(admissionMapper, patient, no);
        OutPrescription unpaid = prescription("CF" + tenant + "1", patient.getId(), 10);
        OutPrescription paid = prescription("CF" + tenant + "2", patient.getId(), 20);
        // The drug-use row records 10 used units of the same drug for this patient; voiding is
        // expected to take the prescription's 4 back off.
        OutRationDrugUse use = new OutRationDrugUse();
        use.setTenantId(tenant);
        use.setPatientId(patient.getId());
        use.setDrugNo("YP" + tenant);
        use.setUsedQuantity(new BigDecimal("10"));
        outRationDrugUseMapper.insert(use);

        // 已缴费的处方没有待付款订单：整条消息回滚，之后的消息照常处理
        long sentFrom = System.currentTimeMillis() - 5000;
        // The paid prescription goes first, then a number with no prescription at all. Reaching
        // the unpaid one therefore shows that neither message stopped the listener.
        send(paid.getPrescriptionNo());
        send("CF" + tenant + "none");
        send(unpaid.getPrescriptionNo());
        // Taken after the sends, so the 20-second wait counts from the last message.
        long start = System.currentTimeMillis();
        OutPrescription after = outPrescriptionMapper.selectById(unpaid.getId());
        // Polls every 100 ms until the status is 3 or 20 seconds pass.
        while (!Integer.valueOf(3).equals(after.getPrescriptionStatus()) && System.currentTimeMillis() - start < 20000) {
            Thread.sleep(100);
            after = outPrescriptionMapper.selectById(unpaid.getId());
        }
        assertThat(after.getPrescriptionStatus()).isEqualTo(3);
        assertThat(order(unpaid.getPrescriptionNo()).getStatus()).isEqualTo(2);
        // 10 used units less the 4 on the voided prescription leaves 6; isEqualByComparingTo
        // ignores the decimal scale.
        assertThat(outRationDrugUseMapper.selectById(use.getId()).getUsedQuantity()).isEqualByComparingTo("6");
        OutPrescriptionRecord record = outPrescriptionRecordMapper.selectOne(Wrappers.<OutPrescriptionRecord>lambdaQuery()
                .eq(OutPrescriptionRecord::getTenantId, tenant).eq(OutPrescriptionRecord::getPrescriptionNo, unpaid.getPrescriptionNo()));
        // The operator field holds the fixed text of the automatic void.
        assertThat(record.getOperator()).isEqualTo("48小时处方超时作废");

        // 作废后的处方详情发往 RocketMQ（TAG5）
        assertThat(BrokerMessages.await("rocketMQ-out-prescriptionDetailTopic_local", "TAG5", sentFrom,
                "\"prescriptionsList\":[{\"id\":" + unpaid.getId() + ","))
                .as("prescription detail message on the broker").isNotNull().contains("\"prescriptionStatus\":3");

        // The paid prescription stays in status 1, and its order keeps status 1.
        assertThat(outPrescriptionMapper.selectById(paid.getId()).getPrescriptionStatus()).isEqualTo(1);
        assertThat(order(paid.getPrescriptionNo()).getStatus()).isEqualTo(1);
    }
}
