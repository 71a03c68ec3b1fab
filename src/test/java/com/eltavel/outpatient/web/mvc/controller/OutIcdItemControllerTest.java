/*
 * Covers three dictionary areas against a live Spring context: ICD items through add, search,
 * edit, lookup by code and delete; allergy items, which are seeded straight into the table with
 * JdbcTemplate and then read through the API; and no-reminder drugs, whose row count is checked in
 * SQL after add and remove. Every request carries a random tenant header, and every direct SQL
 * statement filters on the same tenant value, so counts and totals only see this instance's rows.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 诊疗字典：ICD、过敏信息、处方不提醒药品
 */
@SpringBootTest
@AutoConfigureMockMvc
class OutIcdItemControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private MockHttpServletRequestBuilder json(String url, String body) {
        // The tenant id is an int here, and it is passed to header as an object value, so it goes
        // out as its decimal text.
        return post(url).header("tenantId", tenant).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void icdItems() throws Exception {
        mockMvc.perform(json("/outIcdItem/v1/addIcd", "{\"icdCode\":\"X01.001\",\"icdName\":\"测试病\",\"icdNamePinyin\":\"csb\",\"diagnosticType\":\"1\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        // The search on "csb" matches the pinyin field set on add, and the later search on "X01.0"
        // matches a prefix of the code, so one search parameter (spelled icdSerch as the API
        // expects) reaches both fields. A newly added item is expected to have status 1.
        String res = mockMvc.perform(json("/outIcdItem/v1/queryIcd", "{\"page\":1,\"pageSize\":10,\"icdSerch\":\"csb\"}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].status").value(1))
                .andReturn().getResponse().getContentAsString();
        Integer id = JsonPath.read(res, "$.data.list[0].id");
        mockMvc.perform(json("/outIcdItem/v1/queryIcd", "{\"page\":1,\"pageSize\":10,\"icdSerch\":\"X01.0\"}"))
                .andExpect(jsonPath("$.data.total").value(1));
        mockMvc.perform(json("/outIcdItem/v1/editIcd", "{\"id\":" + id + ",\"icdName\":\"测试病二\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        // This endpoint takes a bare JSON array of codes and sits outside the v1 path. It confirms
        // that the earlier edit by id changed the name that the code lookup returns.
        mockMvc.perform(json("/outIcdItem/queryIcdByCode", "[\"X01.001\"]"))
                .andExpect(jsonPath("$.data[0].icdName").value("测试病二"));
        mockMvc.perform(json("/outIcdItem/v1/delIcd", "{\"id\":" + id + "}"))
                .andExpect(jsonPath("$.code").value("200"));
        // After delete, searching by exact icdCode yields a total of 0, so deleted items drop out
        // of the paged query.
        mockMvc.perform(json("/outIcdItem/v1/queryIcd", "{\"page\":1,\"pageSize\":10,\"icdCode\":\"X01.001\"}"))
                .andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void allergyInformation() throws Exception {
        // One allergy row is active (status 1) and one inactive (status 0). The query that follows
        // expects exactly one result, so only active rows are returned.
        jdbcTemplate.update("INSERT INTO out_allergic_items (tenant_id, allergic_name, allergic_type, status) VALUES (?, '青霉素', '药物', 1), (?, '海鲜', '食物', 0)",
                tenant, tenant);
        mockMvc.perform(get("/outAllergicItems/v1/queryAllergyInformation").header("tenantId", tenant))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].allergicName").value("青霉素"));
        // With no tenantId header, the endpoint answers with a validation message instead of
        // returning data for some default tenant.
        mockMvc.perform(get("/outAllergicItems/v1/queryAllergyInformation"))
                .andExpect(jsonPath("$.msg").value("租户ID不能为空"));
    }

    @Test
    void noReminderDrugs() throws Exception {
        String body = "{\"drugId\":\"D1\",\"patientId\":8}";
        // The same add is sent twice and both calls report success, yet the count that follows
        // must be 1, so a repeat add of the same drug and patient neither fails nor inserts a
        // second row.
        mockMvc.perform(json("/noReminderDrug/add", body)).andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json("/noReminderDrug/add", body)).andExpect(jsonPath("$.code").value("200"));
        String count = "SELECT COUNT(*) FROM out_no_reminder_drug WHERE tenant_id = ? AND drug_id = 'D1' AND patient_id = 8";
        assertEquals(1, jdbcTemplate.queryForObject(count, Integer.class, tenant));
        mockMvc.perform(json("/noReminderDrug/remove", body)).andExpect(jsonPath("$.code").value("200"));
        assertEquals(0, jdbcTemplate.queryForObject(count, Integer.class, tenant));
        // A missing patientId on add or a missing drugId on remove is each rejected with the same
        // incomplete-parameter message.
        mockMvc.perform(json("/noReminderDrug/add", "{\"drugId\":\"D1\"}")).andExpect(jsonPath("$.msg").value("参数不完整"));
        mockMvc.perform(json("/noReminderDrug/remove", "{\"patientId\":8}")).andExpect(jsonPath("$.msg").value("参数不完整"));
    }
}
