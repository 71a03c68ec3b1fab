/*
 * Tests the dispensing, withdrawal and drug statistics endpoints. Before each test, rows() seeds
 * one patient, one visit and two prescriptions of the same drug through the mappers and the
 * ClinicalRows helper: a paid prescription for 2 units and an unpaid one for 3, each at unit price
 * 10. Prescription, drug and visit numbers are built from the instance's random tenant. The tenant
 * also goes in the headers with the user id, a percent-encoded user name and pharmacy WH1. The
 * dispensing test walks the status flow in order, because the action allowed at each step depends
 * on the one before it.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class OutpatientDrugControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private PatientMapper patientMapper;

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private OutPrescriptionMapper outPrescriptionMapper;

    @Autowired
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;

    @Autowired
    private OutOrderMapper outOrderMapper;

    /**
     * Each test gets a fresh instance and so a fresh tenant; with tenant 123456 the numbers are
     * MZ123456, YP123456, CF1234561 and CF1234562.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private final String no = "MZ" + tenant;

    private final String drugNo = "YP" + tenant;

    private final String paid = "CF" + tenant + "1";

    private final String unpaid = "CF" + tenant + "2";

    /**
     * The drugRoomId header WH1 is the same value stamped as the pharmacy id on every seeded drug
     * line.
     */
    private ResultActions call(String url, String body) throws Exception {
        return mockMvc.perform(post(url).header("tenantId", tenant).header("userId", "6").header("userName", "%E8%8D%AF%E5%B8%88")
                .header("drugRoomId", "WH1").contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Inserts a prescription in status 1, one drug line whose total is 10 × quantity (2 gives 20,
     * 3 gives 30), and an order carrying the given payment status for that prescription.
     */
    private void prescription(String prescriptionNo, Integer patientId, int quantity, Integer paymentStatus) {
        OutPrescription prescription = new OutPrescription();
        prescription.setTenantId(tenant);
        prescription.setPrescriptionNo(prescriptionNo);
        prescription.setOutpatientNo(no);
        prescription.setPatientId(patientId);
        prescription.setPrescriptionStatus(1);
        prescription.setLnventoryNumber("CK" + prescriptionNo);
        outPrescriptionMapper.insert(prescription);
        OutPrescriptionDrug drug = new OutPrescriptionDrug();
        drug.setTenantId(tenant);
        drug.setPrescriptionNo(prescriptionNo);
        drug.setDrugNo(drugNo);
        drug.setDrugName("布洛芬缓释胶囊");
        drug.setQuantity(new BigDecimal(quantity));
        drug.setDrugPriceAmount(BigDecimal.TEN);
        drug.setTotalDrugAmount(BigDecimal.TEN.multiply(new BigDecimal(quantity)));
        drug.setPharmacyId("WH1");
        drug.setStatus(1);
        outPrescriptionDrugMapper.insert(drug);
        ClinicalRows.order(outOrderMapper, tenant, no, prescriptionNo, "20", paymentStatus, "10");
    }

    /**
     * Runs before every test, so each one starts with the paid prescription (quantity 2, payment
     * status 20) and the unpaid one (quantity 3, status 10) for one patient.
     */
    @BeforeEach
    void rows() {
        PatientEntity patient = ClinicalRows.patient(patientMapper, tenant, "王五");
        ClinicalRows.admission(admissionMapper, patient, no);
        prescription(paid, patient.getId(), 2, 20);
        prescription(unpaid, patient.getId(), 3, 10);
    }

    @Test
    void dispenseAndWithdrawMedicine() throws Exception {
        // Only the paid prescription counts toward the waiting list: prescriptionCount is 1 and
        // totalAmount is 2 × 10 = 20, which leaves out the unpaid 30.
        call("/outpatientDrug/v1/queryOutMedicationList", "{\"dispensingStatus\":0,\"search\":\"王五\",\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].outpatientNo").value(no))
                .andExpect(jsonPath("$.data.records[0].prescriptionCount").value(1))
                .andExpect(jsonPath("$.data.records[0].totalAmount").value(20));
        // For pharmacy WH1 one prescription is waiting and none has been dispensed.
        call("/outpatientDrug/v1/queryOutpatientDispensed", "{\"warehouse\":\"WH1\"}")
                .andExpect(jsonPath("$.data.toBeDispensed").value(1))
                .andExpect(jsonPath("$.data.dispensed").value(0));
        call("/outpatientDrug/v1/queryVisitInformation", "{\"outpatientNo\":\"" + no + "\"}")
                .andExpect(jsonPath("$.data.patientName").value("王五"))
                .andExpect(jsonPath("$.data.patientAge").isNumber());
        // Both prescriptions are returned, the paid one first.
        call("/outpatientDrug/v1/queryMedicationDetails", "{\"outpatientNo\":\"" + no + "\"}")
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].paymentStatus").value(20))
                .andExpect(jsonPath("$.data[0].drugList[0].drugName").value("布洛芬缓释胶囊"))
                .andExpect(jsonPath("$.data[1].paymentStatus").value(10));

        // The unpaid prescription cannot be dispensed, and the paid one cannot be withdrawn before
        // it is dispensed. The calls below must keep this order, because each later rule depends
        // on the previous step.
        call("/outpatientDrug/v1/dispenseMedicine", "{\"prescriptionNo\":\"" + unpaid + "\"}")
                .andExpect(jsonPath("$.msg").value("处方未缴费，不能发药！"));
        call("/outpatientDrug/v1/withdrawalOfMedication", "{\"prescriptionNo\":\"" + paid + "\"}")
                .andExpect(jsonPath("$.msg").value("处方未发药，不能退药！"));
        // Dispensing with a trace code succeeds once, and a second attempt is refused.
        call("/outpatientDrug/v1/dispenseMedicine", "{\"prescriptionNo\":\"" + paid + "\",\"drugTracCodg\":\"ZS001\"}")
                .andExpect(jsonPath("$.data").value("发药成功"));
        call("/outpatientDrug/v1/dispenseMedicine", "{\"prescriptionNo\":\"" + paid + "\"}")
                .andExpect(jsonPath("$.msg").value("处方已发药！"));
        // After dispensing, the first prescription shows status 1 and a dispenser name.
        call("/outpatientDrug/v1/queryMedicationDetails", "{\"outpatientNo\":\"" + no + "\"}")
                .andExpect(jsonPath("$.data[0].dispensingStatus").value(1))
                .andExpect(jsonPath("$.data[0].dispensingName").value("药师"));
        // Once withdrawn, the prescription can no longer be dispensed.
        call("/outpatientDrug/v1/withdrawalOfMedication", "{\"prescriptionNo\":\"" + paid + "\"}")
                .andExpect(jsonPath("$.data").value("退药成功"));
        call("/outpatientDrug/v1/dispenseMedicine", "{\"prescriptionNo\":\"" + paid + "\"}")
                .andExpect(jsonPath("$.msg").value("处方已退药，不能再发药！"));
        // toBeDispensed drops from 1 to 0 after the withdrawal and withdrawn becomes 1. Listing
        // status 2 finds that one visit.
        call("/outpatientDrug/v1/queryOutpatientDispensed", "{}")
                .andExpect(jsonPath("$.data.toBeDispensed").value(0))
                .andExpect(jsonPath("$.data.withdrawn").value(1));
        call("/outpatientDrug/v1/queryOutMedicationList", "{\"dispensingStatus\":2,\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(1));
    }

    /**
     * These endpoints get no tenant header. The drug number is built from the tenant, so the
     * expected counts come from the two lines seeded here: drugTotalNum is 2 + 3 = 5, and only the
     * paid 2 count as sold.
     */
    @Test
    void drugStatistics() throws Exception {
        mockMvc.perform(get("/drugStatistics/drugSell").param("drugsId", drugNo))
                .andExpect(jsonPath("$.data.drugTotalNum").value(5))
                .andExpect(jsonPath("$.data.sellTotalNum").value(2))
                .andExpect(jsonPath("$.data.sellTodayNum").value(2));
        // From today on, 2 units went to 1 patient, and the first per-day entry is keyed by
        // today's date.
        mockMvc.perform(post("/drugStatistics/purchaseMedicine").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"drugsId\":\"" + drugNo + "\",\"startDate\":\"" + LocalDate.now() + "\"}"))
                .andExpect(jsonPath("$.data.purchaseMedicineDrugNum").value(2))
                .andExpect(jsonPath("$.data.purchaseMedicinePeopleNum").value(1))
                .andExpect(jsonPath("$.data.purchaseMedicineDrugNumList[0].key").value(LocalDate.now().toString()));
        // Only the paid prescription is listed, with its patient.
        mockMvc.perform(post("/drugStatistics/list").contentType(MediaType.APPLICATION_JSON).content("{\"drugsId\":\"" + drugNo + "\"}"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].prescriptionNo").value(paid))
                .andExpect(jsonPath("$.data[0].patientName").value("王五"));
        // The patient bought once, 2 units; the call without drugsId that follows is refused.
        mockMvc.perform(get("/drugStatistics/selectPatientList").param("drugsId", drugNo))
                .andExpect(jsonPath("$.data[0].purchaseTimes").value(1))
                .andExpect(jsonPath("$.data[0].quantity").value(2));
        mockMvc.perform(get("/drugStatistics/selectPatientList"))
                .andExpect(jsonPath("$.msg").value("药品编码不能为空！"));
    }

    @Test
    void handledMistakes() throws Exception {
        // Each call checks one guard: a missing prescription number, an unknown prescription, an
        // unknown visit and a missing visit number.
        call("/outpatientDrug/v1/dispenseMedicine", "{}").andExpect(jsonPath("$.msg").value("处方号不能为空！"));
        call("/outpatientDrug/v1/withdrawalOfMedication", "{\"prescriptionNo\":\"none\"}").andExpect(jsonPath("$.msg").value("处方不存在！"));
        call("/outpatientDrug/v1/queryVisitInformation", "{\"outpatientNo\":\"none\"}")
                .andExpect(jsonPath("$.msg").value("未查询到对应门诊挂号记录！"));
        call("/outpatientDrug/v1/queryMedicationDetails", "{}").andExpect(jsonPath("$.msg").value("门诊号不能为空"));
        // Sets the paid prescription to status 3 directly, so the dispense call hits the
        // voided-prescription check.
        OutPrescription prescription = outPrescriptionMapper.selectOne(com.baomidou.mybatisplus.core.toolkit.Wrappers.<OutPrescription>lambdaQuery()
                .eq(OutPrescription::getTenantId, tenant).eq(OutPrescription::getPrescriptionNo, paid));
        prescription.setPrescriptionStatus(3);
        outPrescriptionMapper.updateById(prescription);
        call("/outpatientDrug/v1/dispenseMedicine", "{\"prescriptionNo\":\"" + paid + "\"}").andExpect(jsonPath("$.msg").value("处方已作废，不能发药！"));
    }
}
