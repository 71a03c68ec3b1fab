/*
 * Checks the endpoints that assign patients to customer service users: save, paged select,
 * reassigning single patients or all of a user's patients, and delete. The userId 3 header is what
 * shows up in changeRecord. Open follow-up tasks in out_follow_up_tasks are expected to move with
 * each reassignment, and taskUser reads them directly through JdbcTemplate. A second test covers
 * the messages for incomplete requests.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class OutCustomerServiceSettingsControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Random tenant (100000 to 999998) that scopes the settings rows and the seeded tasks to this
     * test instance.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * Every call sends userId 3, which is why changeRecord reads "3" and later "3->3".
     */
    private MockHttpServletRequestBuilder json(String url, String body) {
        return post(url).header("tenantId", tenant).header("userId", "3").contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /**
     * queryForObject needs exactly one row per tenant and patient, so the seeded tasks use
     * distinct patient ids.
     */
    private Integer taskUser(int patientId) {
        return jdbcTemplate.queryForObject("SELECT user_id FROM out_follow_up_tasks WHERE tenant_id = ? AND patient_id = ?",
                Integer.class, tenant, patientId);
    }

    @Test
    void assignReassignAndRemove() throws Exception {
        // Assigns patients 101 and 102 to user 11 with enable 1, and expects both to be listed
        // under 11.
        mockMvc.perform(json("/out/customer/service/settings/save", "{\"userId\":11,\"enable\":1,\"patientIds\":[101,102]}"))
                .andExpect(jsonPath("$.msg").value("保存成功"));
        mockMvc.perform(json("/out/customer/service/settings/select", "{\"userId\":11,\"current\":1,\"size\":10}"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].changeRecord").value("3"));

        // 未结束的随访任务跟着患者改派
        jdbcTemplate.update("INSERT INTO out_follow_up_tasks (tenant_id, user_id, patient_id, status) VALUES (?, 11, 101, 1), (?, 11, 102, 1)",
                tenant, tenant);
        // Saving 101 under user 14 is expected to move 101's open task from 11 to 14, and the
        // select shows changeRecord "3->3" for it.
        mockMvc.perform(json("/out/customer/service/settings/save", "{\"userId\":14,\"patientIds\":[101],\"changeRecord\":\"3\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        assertEquals(14, taskUser(101));
        mockMvc.perform(json("/out/customer/service/settings/select", "{\"userId\":14,\"current\":1,\"size\":10}"))
                .andExpect(jsonPath("$.data.list[0].changeRecord").value("3->3"));

        // With userId and patientIds, update moves only those patients, so 101 goes to 12.
        mockMvc.perform(json("/out/customer/service/settings/update", "{\"userId\":12,\"patientIds\":[101]}"))
                .andExpect(jsonPath("$.code").value("200"));
        assertEquals(12, taskUser(101));
        // With oldUserId and newUserId, every patient still with 11 moves. Only 102 is left there,
        // so it goes to 13.
        mockMvc.perform(json("/out/customer/service/settings/update", "{\"oldUserId\":11,\"newUserId\":13}"))
                .andExpect(jsonPath("$.code").value("200"));
        assertEquals(13, taskUser(102));
        mockMvc.perform(json("/out/customer/service/settings/select", "{\"userId\":13,\"current\":1,\"size\":10}"))
                .andExpect(jsonPath("$.data.list[0].patientId").value(102));

        // Deleting both patients empties the tenant. The final select passes no userId and still
        // expects a total of 0.
        mockMvc.perform(json("/out/customer/service/settings/delete", "{\"patientIds\":[101,102]}"))
                .andExpect(jsonPath("$.msg").value("删除成功"));
        mockMvc.perform(json("/out/customer/service/settings/select", "{\"current\":1,\"size\":10}"))
                .andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void incompleteRequests() throws Exception {
        // save without patientIds, update with only oldUserId, and delete with an empty list each
        // fail with a message.
        mockMvc.perform(json("/out/customer/service/settings/save", "{\"userId\":11}"))
                .andExpect(jsonPath("$.msg").value("患者id为空"));
        mockMvc.perform(json("/out/customer/service/settings/update", "{\"oldUserId\":11}"))
                .andExpect(jsonPath("$.msg").value("参数不完整"));
        mockMvc.perform(json("/out/customer/service/settings/delete", "{\"patientIds\":[]}"))
                .andExpect(jsonPath("$.msg").value("患者id为空"));
    }
}
