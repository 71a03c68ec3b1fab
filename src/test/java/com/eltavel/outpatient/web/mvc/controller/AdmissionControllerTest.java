/*
 * Exercises the registration, reception, statistics, export and material endpoints through MockMvc
 * against a real database. Mappers plant rows and read back state the responses do not show. Every
 * request carries a random tenant header and every planted row carries that tenant too; the exact
 * counts and totals asserted depend on that, since nothing is cleaned up. postJson adds userId and
 * userName headers and a JSON body, while getWith sends only the tenant and one request parameter.
 * The helpers at the end build patients, admissions and payments with chosen visit times, doctors
 * and amounts for the statistics test.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.excel.EasyExcel;
import com.eltavel.outpatient.api.model.OutItemMaterialRelationEntity;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.history.OutpatientHistoryEntity;
import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutItemMaterialRelationMapper;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutpatientHistoryMapper;
import com.eltavel.outpatient.data.repository.OutpatientTypeMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class AdmissionControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private OutpatientTypeMapper outpatientTypeMapper;

    @Autowired
    private PatientMapper patientMapper;

    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    @Autowired
    private OutMedicalRecordDiagnosisMapper diagnosisMapper;

    @Autowired
    private OutpatientHistoryMapper outpatientHistoryMapper;

    @Autowired
    private OutItemMaterialRelationMapper outItemMaterialRelationMapper;

    /**
     * JUnit builds one instance per test method, so each test writes under its own tenant.
     */
    private final int tenantId = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * The same tenant as text, for headers and for building unique card and outpatient numbers.
     */
    private final String tenant = String.valueOf(tenantId);

    private ResultActions postJson(String url, String body) throws Exception {
        // Defaults the userId header to 1.
        return postJson(url, body, "1");
    }

    private ResultActions postJson(String url, String body, String userId) throws Exception {
        // Reception and quick treatment take the doctor id from userId, as the later assertions on
        // doctors 7 and 8 show.
        return mockMvc.perform(post(url).header("tenantId", tenant).header("userId", userId).header("userName", "%E7%8E%8B%E5%8C%BB%E7%94%9F")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private ResultActions getWith(String url, String name, String value) throws Exception {
        return mockMvc.perform(get(url).header("tenantId", tenant).param(name, value));
    }

    @Test
    void registerReceiveAndArchive() throws Exception {
        // Outpatient type PT in department 5, with fee 12.00 and status "1". Registration below
        // takes both the department and the fee from it.
        OutpatientTypeEntity type = new OutpatientTypeEntity();
        type.setTenantId(tenantId);
        type.setDeptId(5);
        type.setOutpatientType("PT");
        type.setOutpatientTypeName("普通门诊");
        type.setRegFee(new BigDecimal("12.00"));
        type.setStatus("1");
        outpatientTypeMapper.insert(type);
        // The fee comes back as a JSON number, 12.0.
        getWith("/admission/queryRegFee", "outpatientType", "PT").andExpect(jsonPath("$.data").value(12.0));

        String card = "A" + tenant;
        // The body's tenantId of 1 does not win: the created patient carries the header tenant.
        String created = postJson("/admission/createPatient", "{\"patientName\":\"赵一\",\"patientCardNo\":\"" + card + "\",\"sex\":\"1\",\"age\":40,\"tenantId\":1}")
                .andExpect(jsonPath("$.data.medicalRecordNo").isNotEmpty()).andExpect(jsonPath("$.data.tenantId").value(tenantId)).andReturn().getResponse().getContentAsString();
        int patientId = JsonPath.read(created, "$.data.id");

        // Registering with the same card number reuses the patient just created, so patientId
        // matches. deptId 5 and fee 12.0 come from type PT even though only a department name is
        // sent, and the registration starts at status 1.
        String reg = postJson("/admission/registration", "{\"patientName\":\"赵一\",\"patientCardNo\":\"" + card + "\",\"phone\":\"13700000000\","
                + "\"outpatientType\":\"PT\",\"deptName\":\"内科\"}")
                .andExpect(jsonPath("$.data.status").value(1))
                .andExpect(jsonPath("$.data.deptId").value(5))
                .andExpect(jsonPath("$.data.regFee").value(12.0))
                .andExpect(jsonPath("$.data.patientId").value(patientId))
                .andReturn().getResponse().getContentAsString();
        String no = JsonPath.read(reg, "$.data.outpatientNo");
        int id = JsonPath.read(reg, "$.data.id");

        // This endpoint answers with a bare array, not the code/data wrapper, hence $.length() and
        // $[0].
        postJson("/admission/selectReadyVisitList", "{\"deptId\":5,\"doctorId\":7}")
                .andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].outpatientNo").value(no));
        postJson("/admission/queryAdmissionPatient", "{}").andExpect(jsonPath("$.data[0].sex").value("1"));
        postJson("/admission/queryAdmission", "{\"keyword\":\"赵\"}").andExpect(jsonPath("$.data.total").value(1));
        // Here tenantId goes in the body as a number. A new tenant has no history rows, so the
        // total is 0.
        postJson("/admission/queryHistoryAdmissionPatient", "{\"tenantId\":" + tenant + "}").andExpect(jsonPath("$.data.total").value(0));
        // Age 40 comes from the patient created earlier; the registration body had no age.
        getWith("/admission/queryByOutpatientNo", "outpatientNo", no).andExpect(jsonPath("$.data.age").value(40));
        // The tenant's first registration gets queue number 1. The same form data is also found by
        // the numeric id, as the next call shows.
        getWith("/admission/v1/regFormData", "admIdOrOutpatientNo", no)
                .andExpect(jsonPath("$.data.queueNo").value(1)).andExpect(jsonPath("$.data.outpatientTypeName").value("普通门诊"));
        getWith("/admission/v1/regFormData", "admIdOrOutpatientNo", String.valueOf(id)).andExpect(jsonPath("$.data.outpatientNo").value(no));

        // 接诊：只有待接诊的号；归档：只有已接诊的号
        postJson("/admission/v1/archiving", "{\"outpatientNo\":\"" + no + "\"}").andExpect(jsonPath("$.msg").value("状态异常，无法执行归档操作"));
        // Reception as user 7 moves the status from 1 to 2 and records doctor 7. The response data
        // is the outpatient number.
        postJson("/admission/v1/directReception", "{\"outpatientNo\":\"" + no + "\"}", "7").andExpect(jsonPath("$.data").value(no));
        AdmissionEntity received = admissionMapper.selectById(id);
        assertThat(received.getStatus()).isEqualTo(2);
        assertThat(received.getDoctorId()).isEqualTo(7);
        assertThat(received.getDoctorName()).isEqualTo("王医生");
        // A second reception is refused because the status is no longer 1.
        postJson("/admission/v1/directReception", "{\"outpatientNo\":\"" + no + "\"}", "7")
                .andExpect(jsonPath("$.msg").value("当前挂号不是待接诊状态，无法接诊"));
        // Archiving from status 2 sets status 6.
        postJson("/admission/v1/archiving", "{\"outpatientNo\":\"" + no + "\"}").andExpect(jsonPath("$.data").value("归档成功"));
        assertThat(admissionMapper.selectById(id).getStatus()).isEqualTo(6);

        // Quick treatment registers a new patient and receives them in one call: the status is 2
        // at once and the doctor is userId 8.
        postJson("/admission/quickTreatement", "{\"patientName\":\"钱二\",\"patientCardNo\":\"B" + tenant + "\",\"outpatientType\":\"PT\"}", "8")
                .andExpect(jsonPath("$.data.status").value(2)).andExpect(jsonPath("$.data.doctorId").value(8));

        // Updates the phone, reads it back, deletes by id through a GET, and then the same read
        // reports the record missing.
        postJson("/admission/updateById", "{\"id\":" + id + ",\"phone\":\"13911112222\"}").andExpect(jsonPath("$.code").value("200"));
        getWith("/admission/queryById", "id", String.valueOf(id)).andExpect(jsonPath("$.data.phone").value("13911112222"));
        getWith("/admission/deleteById", "id", String.valueOf(id)).andExpect(jsonPath("$.code").value("200"));
        getWith("/admission/queryById", "id", String.valueOf(id)).andExpect(jsonPath("$.msg").value("挂号记录不存在"));
    }

    @Test
    void registrationRulesAndMissingRecords() throws Exception {
        // Without an outpatient type, registration stops with one message; an unknown type code
        // gets a different one.
        postJson("/admission/registration", "{\"patientName\":\"孙三\",\"patientCardNo\":\"C" + tenant + "\"}")
                .andExpect(jsonPath("$.msg").value("门诊类型不能为空"));
        postJson("/admission/registration", "{\"patientName\":\"孙三\",\"patientCardNo\":\"C" + tenant + "\",\"outpatientType\":\"NONE\"}")
                .andExpect(jsonPath("$.msg").value("门诊类型不存在或已停用"));
        postJson("/admission/createPatient", "{\"patientName\":\"孙三\"}").andExpect(jsonPath("$.msg").value("证件号码不能为空"));
        // A patientId in the body makes createPatient look up an existing patient, and -1 finds
        // none.
        postJson("/admission/createPatient", "{\"patientId\":-1}").andExpect(jsonPath("$.msg").value("患者不存在"));
        // Validation failures come back as code 500 with the reason in msg.
        postJson("/admission/quickTreatement", "{\"patientName\":\"孙三\"}")
                .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value("门诊类型不能为空"));
        getWith("/admission/queryRegFee", "outpatientType", "NONE").andExpect(jsonPath("$.msg").value("门诊类型不存在"));
        postJson("/admission/v1/directReception", "{}").andExpect(jsonPath("$.msg").value("门诊号不能为空"));
        postJson("/admission/v1/directReception", "{\"outpatientNo\":\"NO-SUCH\"}").andExpect(jsonPath("$.msg").value("挂号记录不存在"));
        postJson("/admission/v1/archiving", "{\"outpatientNo\":\"\"}").andExpect(jsonPath("$.msg").value("门诊号不能为空"));
        getWith("/admission/queryByOutpatientNo", "outpatientNo", "NO-SUCH").andExpect(jsonPath("$.msg").value("挂号记录不存在"));
        // A single space counts as an empty parameter. "-5" is taken as an id and simply not
        // found.
        getWith("/admission/v1/regFormData", "admIdOrOutpatientNo", " ").andExpect(jsonPath("$.msg").value("挂号id或门诊号不能为空"));
        getWith("/admission/v1/regFormData", "admIdOrOutpatientNo", "-5").andExpect(jsonPath("$.msg").value("挂号记录不存在"));
        postJson("/admission/updateById", "{\"phone\":\"1\"}").andExpect(jsonPath("$.msg").value("挂号id不能为空"));
        // Deleting a missing id reports failure, not success.
        getWith("/admission/deleteById", "id", "-1").andExpect(jsonPath("$.msg").value("删除失败，请检查参数！"));
    }

    @Test
    void visitsWorkloadAndRevenue() throws Exception {
        // Patient a has sex code 1 and b has code 2. Their card numbers are the name plus the
        // tenant.
        int a = patient("周五", "1");
        int b = patient("吴六", "2");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        // Three visits: a three days ago and 30 minutes ago with doctor 7 in dept 5, and b 10
        // minutes ago with doctor 8 in dept 6. The helper gives the past-day visit status 6 and
        // today's visits status 2.
        admission(a, "N1" + tenant, now.minusDays(3), 7, "王医生", 5, "内科");
        admission(a, "N2" + tenant, now.minusMinutes(30), 7, "王医生", 5, "内科");
        admission(b, "N3" + tenant, now.minusMinutes(10), 8, "李医生", 6, "外科");
        // N2 is paid 100 with 10 refunded. N3 has a status-20 payment of 50 and a status-10
        // payment of 999. The revenue figures below expect 100 - 10 = 90 and 50, so the status-10
        // row must not be counted.
        payment("N2" + tenant, 20, "100", "10");
        payment("N3" + tenant, 20, "50", null);
        payment("N3" + tenant, 10, "999", null);
        // Only N2 gets a diagnosis; it shows up later in the visit-record list.
        OutMedicalRecordDiagnosis diag = new OutMedicalRecordDiagnosis();
        diag.setTenantId(tenantId);
        diag.setOutpatientNo("N2" + tenant);
        diag.setIcdCode("J00");
        diag.setDiagnosis("感冒");
        diagnosisMapper.insert(diag);
        // One history row for this tenant, visited now, holding the diagnosis that the filtered
        // selectAllList call finds.
        OutpatientHistoryEntity history = new OutpatientHistoryEntity();
        history.setTenantId(tenantId);
        history.setMedicalRecordNo("DR001");
        history.setName("周五");
        history.setVisitTime(new Date());
        history.setDiagnosNameOne("高血压");
        outpatientHistoryMapper.insert(history);

        // By default the revenue is per doctor: doctor 7 first with 90, then doctor 8 with 50.
        postJson("/admission/selectRevenueList", "{}")
                .andExpect(jsonPath("$.data[0].name").value("王医生"))
                .andExpect(jsonPath("$.data[0].totalAmount").value(90.0))
                .andExpect(jsonPath("$.data[1].totalAmount").value(50.0));
        // statType 2 groups by department instead, and the second row carries dept 6's name.
        postJson("/admission/selectRevenueList", "{\"statType\":2}").andExpect(jsonPath("$.data[1].name").value("外科"));
        // The yearly total is 90 + 50 = 140, and the call is sent with an empty body.
        postJson("/admission/getYearTotalRevenue", "").andExpect(jsonPath("$.data").value(140.0));

        // With userId 7 the figures fit doctor 7's two visits. a's older visit counts as a first
        // visit, and today's visit as a return visit carrying the 90 net.
        postJson("/admission/selectOutpatientWorkload", "{}", "7")
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].firstVisitCount").value(1))
                .andExpect(jsonPath("$.data[1].returnVisitCount").value(1))
                .andExpect(jsonPath("$.data[1].totalAmount").value(90.0));
        // Three admissions, newest first as the indexes imply. [0] is b's visit, with sex code 2
        // shown as its text label. [1] is N2, with its diagnosis and the return-visit label.
        postJson("/admission/selectOutVisitRecordList", "{}").andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.records[1].diagnosis").value("感冒"))
                .andExpect(jsonPath("$.data.records[1].visitType").value("复诊"))
                .andExpect(jsonPath("$.data.records[0].sex").value("女"));
        // Four rows: the three admissions plus the history row.
        postJson("/admission/selectAllList", "{}").andExpect(jsonPath("$.data.total").value(4));
        // Filtering by the history row's diagnosis returns that row, whose source field carries
        // the label asserted here.
        postJson("/admission/selectAllList", "{\"diagnosis\":\"高血压\"}", "2")
                .andExpect(jsonPath("$.data.records[0].source").value("东软"));

        // The export answers with an xlsx attachment, and its body is read back with EasyExcel.
        byte[] newPatients = postJson("/admission/exportNewPatientInfo", "{}")
                .andExpect(header().string("Content-Disposition", containsString(".xlsx"))).andReturn().getResponse().getContentAsByteArray();
        // doReadSync with no head-row setting takes the first row as the header. That leaves two
        // data rows, matching the two patients created in this test.
        List<Object> rows = EasyExcel.read(new ByteArrayInputStream(newPatients)).sheet().doReadSync();
        assertThat(rows).hasSize(2);
        // The other exports are only checked for an xlsx file name.
        for (String url : new String[]{"/admission/exportPatientHistoryDiag", "/admission/exportRevenue", "/admission/exportOutpatientWorkload",
                "/admission/exportOutVisitCount"}) {
            postJson(url, "{}").andExpect(header().string("Content-Disposition", containsString(".xlsx")));
        }
    }

    @Test
    void materialOutbound() throws Exception {
        String no = "M" + tenant;
        // One material for a new outpatient number; the response carries the new outbound record's
        // id.
        postJson("/materialInventoryOut/forward", "{\"outpatientNo\":\"" + no + "\",\"list\":[{\"materialId\":3,\"materialName\":\"碘伏帽\",\"quantity\":1}]}")
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data.id").isNumber());
        // Exactly one relation row must link the outpatient number to a positive inventory id.
        List<OutItemMaterialRelationEntity> relations = outItemMaterialRelationMapper.selectList(
                Wrappers.<OutItemMaterialRelationEntity>lambdaQuery().eq(OutItemMaterialRelationEntity::getOutpatientNo, no));
        assertThat(relations).hasSize(1);
        assertThat(relations.get(0).getInventoryId()).isPositive();
        postJson("/materialInventoryOut/forward", "{\"outpatientNo\":\"" + no + "\",\"list\":[]}")
                .andExpect(jsonPath("$.msg").value("出库材料不能为空"));
    }

    /**
     * Inserts a patient under the test tenant and returns the id MyBatis-Plus fills in on insert.
     * The card number is the name plus the tenant.
     */
    private int patient(String name, String sex) {
        PatientEntity p = new PatientEntity();
        p.setTenantId(tenantId);
        p.setName(name);
        p.setSex(sex);
        p.setCardNo(name + tenant);
        patientMapper.insert(p);
        return p.getId();
    }

    private void admission(int patientId, String no, LocalDateTime visit, int doctorId, String doctor, int deptId, String dept) {
        AdmissionEntity adm = new AdmissionEntity();
        adm.setTenantId(tenantId);
        adm.setOutpatientNo(no);
        adm.setPatientId(patientId);
        // The patient name is copied from the stored patient row.
        adm.setPatientName(patientMapper.selectById(patientId).getName());
        adm.setDoctorId(doctorId);
        adm.setDoctorName(doctor);
        adm.setDeptId(deptId);
        adm.setDeptName(dept);
        // The status follows the calendar day: a visit dated before today gets 6, the archived
        // status, and any other gets 2, the received status. A visit 30 minutes ago therefore
        // counts as yesterday when the test runs just after midnight.
        adm.setStatus(visit.toLocalDate().isBefore(LocalDateTime.now().toLocalDate()) ? 6 : 2);
        adm.setVisitTime(Date.from(visit.atZone(ZoneId.systemDefault()).toInstant()));
        // The create time equals the visit time, so queries on either column see the backdated
        // value.
        adm.setCreateTime(adm.getVisitTime());
        admissionMapper.insert(adm);
    }

    /**
     * Payment with a chosen status and amounts. A null refund leaves the refund column null, and
     * the payment time is now, which places it in the current year for the yearly total.
     */
    private void payment(String no, int status, String actual, String refund) {
        OutOrderPayment pay = new OutOrderPayment();
        pay.setTenantId(tenantId);
        pay.setOutpatientNo(no);
        pay.setPaymentStatus(status);
        pay.setActualPayment(new BigDecimal(actual));
        pay.setRefundAmount(refund == null ? null : new BigDecimal(refund));
        pay.setPaymentTime(new Date());
        outOrderPaymentMapper.insert(pay);
    }
}
