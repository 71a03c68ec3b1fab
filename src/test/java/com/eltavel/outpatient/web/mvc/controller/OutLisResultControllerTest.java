/*
 * Covers laboratory results that come from a front interface configured per tenant. It orders and
 * pays for inspection items through the API, then reads the results through the controller, and
 * also runs the scheduled fetch job directly through the service. paidInspections connects the two
 * sides: it saves items over HTTP, marks the matching orders paid in SQL, and returns the HIS
 * request numbers that the result queries are keyed on. The nightly test works under the fixed
 * tenant 1, so it depends on frontConfig not inserting duplicates when rows from earlier runs are
 * already there.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.enums.FrontMethodEnum;
import com.eltavel.outpatient.api.model.front.OutFrontConfig;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultDetailEntity;
import com.eltavel.outpatient.api.model.lisResult.OutLisResultEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutFrontConfigMapper;
import com.eltavel.outpatient.data.repository.OutLisResultDetailMapper;
import com.eltavel.outpatient.data.repository.OutLisResultMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.eltavel.outpatient.web.service.OutLisResultService;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class OutLisResultControllerTest {

    /** LIS 前置机（remote-services 替身） */
    private static final String LIS_URL = "http://localhost:8896/outside/lis/result";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private PatientMapper patientMapper;

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private OutFrontConfigMapper outFrontConfigMapper;

    @Autowired
    private OutLisResultMapper outLisResultMapper;

    @Autowired
    private OutLisResultDetailMapper outLisResultDetailMapper;

    @Autowired
    private OutLisResultService outLisResultService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private ResultActions call(int tenantId, String url, String body) throws Exception {
        // The tenant is a parameter here, not the field, because the nightly test has to send
        // requests as tenant 1.
        return mockMvc.perform(post(url).header("tenantId", tenantId).header("userId", "10").header("userName", "%E5%8C%BB%E7%94%9F")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /** 前置机接口地址：任务和接口都按租户读 out_front_config */
    private void frontConfig(int tenantId) {
        // A config row is inserted for each FrontMethodEnum value, but only when that tenant has
        // none for the method yet. This makes repeat calls, including repeats across runs for
        // tenant 1, leave one row per method.
        for (FrontMethodEnum method : FrontMethodEnum.values()) {
            if (outFrontConfigMapper.queryByTenantId(tenantId, method.getValue()) == null) {
                OutFrontConfig config = new OutFrontConfig();
                config.setTenantId(tenantId);
                config.setMethod(method.getValue());
                config.setInterfaceUrl(LIS_URL);
                outFrontConfigMapper.insert(config);
            }
        }
    }

    /** 开立并缴费检验项目，答各项目的 HIS 申请单号 */
    private List<String> paidInspections(int tenantId, String outpatientNo, String items) throws Exception {
        // The saved response's data is a comma-separated list of treatment numbers. For example,
        // "A,B" becomes 'A','B' for the SQL IN lists that follow.
        String saved = call(tenantId, "/treatmentItems/v1/saveTreatmentItems", "{\"outpatientNo\":\"" + outpatientNo + "\",\"items\":" + items + "}")
                .andExpect(jsonPath("$.code").value("200")).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        String treatmentNos = "'" + JsonPath.<String>read(saved, "$.data").replace(",", "','") + "'";
        // Setting payment_status to 20 marks the orders for these treatments as paid, which is
        // what lets their results be listed afterwards.
        jdbcTemplate.update("UPDATE out_order SET payment_status = 20 WHERE tenant_id = ? AND prescription_no IN (" + treatmentNos + ")", tenantId);
        // The HIS ids are returned in row id order, which is the order the items were saved, so
        // index 0 lines up with the first item in the items array.
        return jdbcTemplate.queryForList("SELECT his_id FROM out_treatment_items WHERE tenant_id = ? AND treatment_no IN (" + treatmentNos
                + ") ORDER BY id", String.class, tenantId);
    }

    @Test
    void resultsFetchedFromTheLisFrontAndKept() throws Exception {
        frontConfig(tenant);
        PatientEntity patient = ClinicalRows.patient(patientMapper, tenant, "郑十");
        String no = "MZ" + tenant;
        ClinicalRows.admission(admissionMapper, patient, no);
        List<String> hisIds = paidInspections(tenant, no, "[{\"itemId\":501},{\"itemId\":502},{\"itemId\":531}]");
        // The third item is expected to have a null HIS id, which leaves only the first two with
        // results in the checks that follow.
        assertThat(hisIds.get(2)).isNull();
        String patientBody = "{\"patientId\":" + patient.getId() + "}";

        // Two entries come back, each with resultFlag "1", which matches the two items that have
        // HIS ids.
        call(tenant, "/lisResult/getOutLisTreatmentItemList", patientBody)
                .andExpect(jsonPath("$.data.*.length()").value(2))
                .andExpect(jsonPath("$.data.*[*].resultFlag").value(org.hamcrest.Matchers.contains("1", "1")));
        // The sample time is expected to fall on the current date at 08:00, so this check is tied
        // to the day the test runs.
        call(tenant, "/lisResult/queryOutListResultDetails", patientBody)
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[?(@.itemName == '血常规')].detailList[*].itemName").value(org.hamcrest.Matchers.contains("白细胞计数", "血红蛋白")))
                .andExpect(jsonPath("$.data[?(@.itemName == '血常规')].sampleDate").value(org.hamcrest.Matchers.contains(
                        LocalDate.now().toString() + " 08:00:00")));
        call(tenant, "/lisResult/selectListResultList", "{\"hisId\":\"" + hisIds.get(0) + "\"}")
                .andExpect(jsonPath("$.data.itemName").value("血常规"))
                .andExpect(jsonPath("$.data.detailList.length()").value(2));

        // 本地没有的结果向前置机查询并保存，再查即取本地的
        List<String> more = paidInspections(tenant, no, "[{\"itemId\":502}]");
        // The treatment item name and patient and outpatient fields go with the HIS id for a
        // result that is not stored locally yet. The second identical query must return the same
        // record id, showing that the first call saved the result.
        String query = "{\"hisId\":\"" + more.get(0) + "\",\"patientId\":" + patient.getId() + ",\"outpatientNo\":\"" + no
                + "\",\"treatmentItemName\":\"肝功能\"}";
        String first = call(tenant, "/lisResult/selectListResultList", query)
                .andExpect(jsonPath("$.data.detailList[0].itemName").value("丙氨酸氨基转移酶"))
                .andExpect(jsonPath("$.data.specimenType").value("血清"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        call(tenant, "/lisResult/selectListResultList", query)
                .andExpect(jsonPath("$.data.id").value(JsonPath.<Integer>read(first, "$.data.id")));
        // An unknown HIS id yields an empty data value, not an error message. The tenant suffix
        // keeps that id from colliding with real ones.
        call(tenant, "/lisResult/selectListResultList", "{\"hisId\":\"NOPE-" + tenant + "\"}")
                .andExpect(jsonPath("$.data.length()").value(0));
        call(tenant, "/lisResult/queryOutListResultDetails", "{}").andExpect(jsonPath("$.msg").value("患者ID不能为空"));

        // 推送第 18 条检验结果到研究室（患者未入研究室时不推送）
        jdbcTemplate.update("INSERT IGNORE INTO out_lis_result (id, tenant_id, patient_id, item_name, test_time) VALUES (18, ?, ?, '血常规', NOW())",
                tenant, patient.getId());
        call(tenant, "/lisResult/test", "{}").andExpect(jsonPath("$.code").value("200"));
    }

    @Test
    void nightlyJobFetchesYesterdaysInspectionResults() throws Exception {
        // 任务固定处理租户 1
        frontConfig(1);
        PatientEntity patient = ClinicalRows.patient(patientMapper, 1, "钱十一");
        // The outpatient number and HIS id both carry this instance's random tenant, which keeps
        // the tenant 1 rows from earlier runs out of these assertions.
        String no = "MZ1-" + tenant;
        ClinicalRows.admission(admissionMapper, patient, no);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        String hisId = "XCG-" + yesterday.format(DateTimeFormatter.BASIC_ISO_DATE) + tenant;
        paidInspections(1, no, "[{\"itemId\":501,\"hisId\":\"" + hisId + "\"}]");
        // The item's create_time is moved back one day so that it falls on the previous day for
        // the job.
        jdbcTemplate.update("UPDATE out_treatment_items SET create_time = create_time - INTERVAL 1 DAY WHERE tenant_id = 1 AND his_id = ?", hisId);
        // 同一申请单以前存过的结果（检验时间不在昨天）由新取回的替换
        jdbcTemplate.update("INSERT INTO out_lis_result (tenant_id, his_id, item_name, test_time) VALUES (1, ?, '血常规', NOW() - INTERVAL 3 DAY)", hisId);

        // The job is run twice, and exactly one result must remain for the HIS id. So a rerun
        // neither duplicates the result nor keeps the older row seeded three days back.
        outLisResultService.timingGetLisResultList();
        outLisResultService.timingGetLisResultList();

        List<OutLisResultEntity> results = outLisResultMapper.selectList(Wrappers.<OutLisResultEntity>lambdaQuery()
                .eq(OutLisResultEntity::getTenantId, 1).eq(OutLisResultEntity::getHisId, hisId));
        assertThat(results).hasSize(1);
        OutLisResultEntity result = results.get(0);
        assertThat(result.getOutpatientNo()).isEqualTo(no);
        assertThat(result.getPatientId()).isEqualTo(patient.getId());
        assertThat(result.getItemName()).isEqualTo("血常规");
        // The test time is compared as a date in the Asia/Shanghai zone, so a fetched time late in
        // the day does not flip to another date in a different JVM zone.
        assertThat(result.getTestTime().toInstant().atZone(ZoneId.of("Asia/Shanghai")).toLocalDate()).isEqualTo(yesterday);
        // The detail results must appear in this exact order.
        assertThat(outLisResultDetailMapper.selectList(Wrappers.<OutLisResultDetailEntity>lambdaQuery()
                .eq(OutLisResultDetailEntity::getLisResultId, result.getId()))).extracting(OutLisResultDetailEntity::getResult)
                .containsExactly("6.5", "125");
    }
}
