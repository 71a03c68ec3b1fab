/*
 * Tests the visit video and interrogation video endpoints through MockMvc, with a random tenant
 * and user id 6 in the headers. Visit videos are added, paged by patient and by visit date, and
 * one is deleted. Interrogation videos are added and listed by an outpatient number built from the
 * tenant.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 就诊视频、问诊视频
 */
@SpringBootTest
@AutoConfigureMockMvc
class OutVisitVideoControllerTest {

    @Autowired
    private MockMvc mockMvc;

    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    private MockHttpServletRequestBuilder json(String url, String body) {
        return post(url).header("tenantId", tenant).header("userId", "6").contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void visitVideos() throws Exception {
        // One add with two URLs and two names yields two rows, and the second add, which has no
        // lists, yields one more, so the patient total is 2 + 1 = 3.
        mockMvc.perform(json("/visitVideo/add", "{\"patientId\":3,\"visitTime\":\"2025-01-02\",\"videoUrlList\":[\"u1\",\"u2\"],\"videoNameList\":[\"n1\",\"n2\"]}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json("/visitVideo/add", "{\"patientId\":3,\"visitTime\":\"2025-01-05\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        String res = mockMvc.perform(json("/visitVideo/pageListByPatientId", "{\"patientId\":3}"))
                .andExpect(jsonPath("$.data.total").value(3))
                .andReturn().getResponse().getContentAsString();
        // Only the two videos from the first add have visit time 2025-01-02, and createId 6
        // matches the userId header.
        mockMvc.perform(json("/visitVideo/pageListByPatientIdAndVisitTime", "{\"patientId\":3,\"visitTime\":\"2025-01-02\"}"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].createId").value(6));
        // The id is taken from the earlier page response, and deleting it drops the total from 3
        // to 2.
        Integer id = JsonPath.read(res, "$.data.list[0].id");
        mockMvc.perform(json("/visitVideo/del", "{\"id\":" + id + "}")).andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json("/visitVideo/pageListByPatientId", "{\"patientId\":3}"))
                .andExpect(jsonPath("$.data.total").value(2));

        mockMvc.perform(json("/visitVideo/pageListByPatientId", "{}")).andExpect(jsonPath("$.msg").value("患者id不能为空"));
        // The second add above succeeded without video lists, so here the missing visitTime is
        // what makes the request incomplete.
        mockMvc.perform(json("/visitVideo/add", "{\"patientId\":3}")).andExpect(jsonPath("$.msg").value("必要参数缺失"));
        mockMvc.perform(json("/visitVideo/del", "{}")).andExpect(jsonPath("$.msg").value("id不能为空!"));
    }

    @Test
    void interrogationVideos() throws Exception {
        String no = "MZ" + tenant;
        mockMvc.perform(json("/outInterrogationVideo/add", "{\"outpatientNo\":\"" + no + "\",\"videoUrl\":\"v1\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json("/outInterrogationVideo/add", "{\"outpatientNo\":\"" + no + "\",\"videoUrl\":\"v2\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        // Both adds used the same outpatient number, and the list comes back in insertion order,
        // so index 1 is v2.
        mockMvc.perform(json("/outInterrogationVideo/queryVideoList", "{\"outpatientNo\":\"" + no + "\"}"))
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[1].videoUrl").value("v2"));
    }
}
