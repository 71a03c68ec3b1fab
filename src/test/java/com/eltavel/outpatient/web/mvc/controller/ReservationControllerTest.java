/*
 * Tests the reservation endpoints and their side effects on schedule slots, patients and a
 * separate SMS listing service. The first test seeds an outpatient type, a schedule record and a
 * detail slot for tomorrow, plus an existing patient. It then books through /reservation/insert
 * and checks the stored row, both slot counters, the SMS, the queries, the refusals when a slot is
 * full or cannot be saved, and cancel and delete. The second test inserts reservation rows
 * straight through the mapper and checks the counting, grouping and export endpoints against those
 * rows. A random tenant keeps each run's rows and totals apart.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.reservation.ReservationEntity;
import com.eltavel.outpatient.api.model.schedule.ScheduleRecordDetailEntity;
import com.eltavel.outpatient.api.model.schedule.ScheduleRecordEntity;
import com.eltavel.outpatient.data.repository.OutpatientTypeMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.data.repository.ReservationMapper;
import com.eltavel.outpatient.data.repository.ScheduleRecordDetailMapper;
import com.eltavel.outpatient.data.repository.ScheduleRecordMapper;
import com.jayway.jsonpath.JsonPath;

import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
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
class ReservationControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ReservationMapper reservationMapper;

    @Autowired
    private ScheduleRecordMapper scheduleRecordMapper;

    @Autowired
    private ScheduleRecordDetailMapper scheduleRecordDetailMapper;

    @Autowired
    private OutpatientTypeMapper outpatientTypeMapper;

    @Autowired
    private PatientMapper patientMapper;

    /**
     * Random six-digit tenant; its text form is also built into the schedule code, the card number
     * and the phone, so these are unique per run as well.
     */
    private final int tenantId = ThreadLocalRandom.current().nextInt(100000, 999999);

    private final String tenant = String.valueOf(tenantId);

    /**
     * ISO date text such as 2024-05-01, the same form used for scheduleDate.
     */
    private final String today = LocalDate.now().toString();

    private ResultActions postJson(String url, String body) throws Exception {
        return mockMvc.perform(post(url).header("tenantId", tenant).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void insertQueryUpdateAndDelete() throws Exception {
        // The type code "PT" matches outpatientType in the booking body; regType "1" is read back
        // by queryById.
        OutpatientTypeEntity type = new OutpatientTypeEntity();
        type.setTenantId(tenantId);
        type.setOutpatientType("PT");
        type.setOutpatientTypeName("普通门诊");
        type.setRegType("1");
        type.setRegFee(new BigDecimal("10"));
        type.setStatus("1");
        outpatientTypeMapper.insert(type);
        String code = "SC" + tenant;
        // The schedule record and the detail slot both start with 10 available, and one booking
        // must bring each down to 9.
        ScheduleRecordEntity record = new ScheduleRecordEntity();
        record.setTenantId(tenantId);
        record.setScheduleCode(code);
        record.setAvaliable(10);
        scheduleRecordMapper.insert(record);
        // The slot is tomorrow with startNo 1, which becomes the first booking's scheduleNo;
        // endTime 09:00 comes back from queryById.
        ScheduleRecordDetailEntity detail = new ScheduleRecordDetailEntity();
        detail.setScheduleCode(code);
        detail.setScheduleDate(LocalDate.now().plusDays(1).toString());
        detail.setScheduleTimeRange("上午");
        detail.setStartTime("08:00");
        detail.setEndTime("09:00");
        detail.setTotal(10);
        detail.setAvaliable(10);
        detail.setStartNo(1);
        scheduleRecordDetailMapper.insert(detail);
        // The card number "C" + tenant equals patientCardNo in the body, so the booking attaches
        // to this existing patient; its id and its address 南昌 are checked later.
        PatientEntity patient = new PatientEntity();
        patient.setTenantId(tenantId);
        patient.setName("张三丰");
        patient.setCardNo("C" + tenant);
        patient.setAddress("南昌");
        patientMapper.insert(patient);
        // Eleven digits, e.g. tenant 123456 gives 13912345600; being unique per run, it picks out
        // this booking's SMS and its reservation list.
        String phone = "139" + tenant + "00";

        String body = "{\"scheduleRecordDetailId\":" + detail.getId() + ",\"scheduleTimeDetail\":\"08:00-09:00\",\"deptName\":\"内科\","
                + "\"outpatientType\":\"PT\",\"outpatientTypeName\":\"普通门诊\",\"reservationSource\":\"电话\",\"patientName\":\"张三丰\","
                + "\"phone\":\"" + phone + "\",\"sex\":\"1\",\"patientCardNo\":\"C" + tenant + "\",\"age\":30}";
        // 系统不认识的操作员查患者列表失败，同一线程上老患者的预约照常（分页不留在线程上）
        mockMvc.perform(post("/patient/queryPatient").header("tenantId", tenant).header("userId", "9103")
                .contentType(MediaType.APPLICATION_JSON).content("{\"current\":1,\"size\":10}")).andExpect(jsonPath("$.code").value("502"));
        // A successful insert returns the new reservation id as data.
        String res = postJson("/reservation/insert", body).andExpect(jsonPath("$.code").value("200"))
                .andReturn().getResponse().getContentAsString();
        int id = JsonPath.read(res, "$.data");

        ReservationEntity saved = reservationMapper.selectById(id);
        // The stored row is booked (status 1) with number 1, and both the detail slot and the
        // schedule record dropped from 10 to 9.
        assertThat(saved.getStatus()).isEqualTo(1);
        assertThat(saved.getScheduleNo()).isEqualTo(1);
        assertThat(saved.getPatientId()).isEqualTo(patient.getId());
        assertThat(scheduleRecordDetailMapper.selectById(detail.getId()).getAvaliable()).isEqualTo(9);
        assertThat(scheduleRecordMapper.selectById(record.getId()).getAvaliable()).isEqualTo(9);
        // 预约短信送到短信推送中心
        String sms = "";
        // Polls the SMS list service on localhost:8896 up to 50 times 200 ms apart, about 10
        // seconds, stopping once the body mentions this phone; if it never does, the last body
        // fails the assertions below.
        for (int i = 0; i < 50 && !sms.contains(phone); i++) {
            Thread.sleep(200);
            sms = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8896/outside/sms/list?phone=" + phone)).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
        }
        // containsExactly requires exactly one message for this phone; the expected name is
        // patientName followed by a suffix.
        List<String> names = JsonPath.read(sms, "$.data[*].params.patientName");
        assertThat(names).containsExactly("张三丰先生");
        assertThat((List<String>) JsonPath.read(sms, "$.data[*].templateCode")).containsExactly("TPL_RESERVATION");

        // GET with the id as a request parameter; the answer combines fields from the patient, the
        // slot and the outpatient type.
        mockMvc.perform(get("/reservation/queryById").header("tenantId", tenant).param("id", String.valueOf(id)))
                .andExpect(jsonPath("$.data.patientName").value("张三丰"))
                .andExpect(jsonPath("$.data.address").value("南昌"))
                .andExpect(jsonPath("$.data.endTime").value("09:00"))
                .andExpect(jsonPath("$.data.regType").value("1"));
        // Only this tenant's one reservation is counted, and the patient name is masked in the
        // middle.
        postJson("/reservation/queryReservation", "{\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].patientName").value("张*丰"));
        // Looked up by phone; status 1 is shown as 已预约.
        postJson("/reservation/queryReservationList", "{\"phone\":\"" + phone + "\"}")
                .andExpect(jsonPath("$.data[0].statusName").value("已预约"));

        // 号源约满不再扣减；保存失败（时段没有结束时间）时号源不扣
        ScheduleRecordDetailEntity full = scheduleRecordDetailMapper.selectById(detail.getId());
        // Zero availability on the slot makes the next insert refuse before changing anything.
        full.setAvaliable(0);
        scheduleRecordDetailMapper.updateById(full);
        postJson("/reservation/insert", body).andExpect(jsonPath("$.msg").value("号源已约满！"));
        assertThat(scheduleRecordDetailMapper.selectById(detail.getId()).getAvaliable()).isZero();
        // A lambda update sets endTime to null explicitly, since updateById by default skips null
        // properties; availability goes to 5 in the same statement.
        scheduleRecordDetailMapper.update(null, Wrappers.<ScheduleRecordDetailEntity>lambdaUpdate().set(ScheduleRecordDetailEntity::getAvaliable, 5)
                .set(ScheduleRecordDetailEntity::getEndTime, null).eq(ScheduleRecordDetailEntity::getId, detail.getId()));
        // The save fails on the missing end time, and availability must still read 5 afterwards,
        // so no slot is taken by a failed booking.
        postJson("/reservation/insert", body).andExpect(jsonPath("$.msg").value("预约失败！"));
        assertThat(scheduleRecordDetailMapper.selectById(detail.getId()).getAvaliable()).isEqualTo(5);

        // 改期需要时段；取消记下取消时间
        postJson("/reservation/updateById", "{\"id\":" + id + ",\"status\":1}").andExpect(jsonPath("$.msg").value("请选择时间段！"));
        // Status 2 cancels; data carries the message text and the row gets a cancel time.
        postJson("/reservation/updateById", "{\"id\":" + id + ",\"status\":2}").andExpect(jsonPath("$.data").value("取消成功！"));
        assertThat(reservationMapper.selectById(id).getCancelTime()).isNotNull();
        // The first delete succeeds; the second on the same id reports failure.
        mockMvc.perform(get("/reservation/deleteById").header("tenantId", tenant).param("id", String.valueOf(id)))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(get("/reservation/deleteById").header("tenantId", tenant).param("id", String.valueOf(id)))
                .andExpect(jsonPath("$.msg").value("修改失败，请检查参数！"));
    }

    @Test
    void statistics() throws Exception {
        // Ten days back, earlier than every other seeded date, so it bounds the date-range queries
        // below.
        String lastWeek = LocalDate.now().minusDays(10).toString();
        reservation(today, "内科", "电话", 1);
        reservation(today, "内科", "电话", 4);
        reservation(today, "外科", "H5", 4);
        reservation(today, "外科", "H5", 4);
        reservation(LocalDate.now().minusDays(3).toString(), "外科", "H5", 2);
        reservation(lastWeek, "内科", "电话", 3);

        // Over the six rows seeded above: today 内科 电话 with status 1 and 4, today 外科 H5 with status
        // 4 twice, 外科 H5 with status 2 three days ago, and 内科 电话 with status 3 ten days ago.
        postJson("/reservation/queryReservationCount", "{}")
                .andExpect(jsonPath("$.data.c1").value(4))
                .andExpect(jsonPath("$.data.c2").value(3))
                .andExpect(jsonPath("$.data.c5").value(1))
                .andExpect(jsonPath("$.data.c7").value("300.0%"));
        // From lastWeek there are three distinct dates, so three entries; the third has today's
        // four reservations, and its visitCount 3 equals today's three status-4 rows.
        postJson("/reservation/queryReservationCountByTime", "{\"scheduleDateStart\":\"" + lastWeek + "\"}")
                .andExpect(jsonPath("$.data.length()").value(3))
                .andExpect(jsonPath("$.data[2].reservationCount").value(4))
                .andExpect(jsonPath("$.data[2].visitCount").value(3));
        // sortType 0 按预约人数、1 按就诊人数排序，其他值不支持
        postJson("/reservation/queryReservationCountByDept", "{\"sortType\":1,\"scheduleDateStart\":\"" + today + "\",\"scheduleDateEnd\":\"" + today + "\"}")
                .andExpect(jsonPath("$.data[0].deptName").value("外科"))
                .andExpect(jsonPath("$.data[0].status2").value(2));
        // In the sortType 1 call above, limited to today, 外科 leads because it has two status-4
        // rows to 内科's one, and status2 reports those 2; sortType 2 answers with its error text in
        // msg.
        postJson("/reservation/queryReservationCountByDept", "{\"sortType\":2}").andExpect(jsonPath("$.msg").value("Unexpected value: 2"));
        // 电话 has three rows across all dates, including the one ten days back, so an empty body
        // must not cut off older dates.
        postJson("/reservation/queryReservationCountByReservationSource", "{}")
                .andExpect(jsonPath("$.data[0].reservationSource").value("电话"))
                .andExpect(jsonPath("$.data[0].reservationCount").value(3));
        // The export answers with an attachment whose Content-Disposition names an .xlsx file.
        postJson("/reservation/queryReservationCountExport", "{\"scheduleDateStart\":\"" + lastWeek + "\"}")
                .andExpect(header().string("Content-Disposition", org.hamcrest.Matchers.containsString(".xlsx")));
    }

    /**
     * Writes a reservation straight through the mapper, so no slot counters or SMS are involved;
     * only the fields the statistics read are set.
     */
    private void reservation(String date, String dept, String source, int status) {
        ReservationEntity r = new ReservationEntity();
        r.setTenantId(tenantId);
        r.setPatientName("李四");
        r.setDeptName(dept);
        r.setReservationSource(source);
        r.setScheduleDate(date);
        r.setScheduleTimeDetail("08:00-09:00");
        r.setStatus(status);
        reservationMapper.insert(r);
    }
}
