/*
 * Exercises the exception-record endpoints end to end through MockMvc: it saves a record, reads it
 * back by code, updates it by id, then deletes it and checks that the code lookup comes back
 * empty. All requests go through one helper that adds the per-instance tenant header, so the rows
 * this test writes stay apart from other tenants' data.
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

@SpringBootTest
@AutoConfigureMockMvc
class OutExceptionControllerTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * The tenant id is drawn from 100000 to 999998, because the upper bound of nextInt is
     * exclusive. Under JUnit's default per-method lifecycle, each test method gets a fresh
     * instance and so its own tenant.
     */
    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    private MockHttpServletRequestBuilder json(String url, String body) {
        return post(url).header("tenantId", tenant).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void saveSelectUpdateDelete() throws Exception {
        mockMvc.perform(json("/out/exception/save", "{\"code\":\"E1\",\"message\":\"打印机离线\",\"url\":\"/print\"}"))
                .andExpect(jsonPath("$.msg").value("保存成功"));
        String list = mockMvc.perform(json("/out/exception/select", "{\"code\":\"E1\"}"))
                .andExpect(jsonPath("$.data[0].message").value("打印机离线"))
                .andReturn().getResponse().getContentAsString();
        // The id is read from the first select result and drives the update and delete calls, so
        // this test depends on the code "E1" matching exactly one row for this tenant.
        Integer id = JsonPath.read(list, "$.data[0].id");

        mockMvc.perform(json("/out/exception/update", "{\"id\":" + id + ",\"message\":\"已处理\"}"))
                .andExpect(jsonPath("$.msg").value("修改成功"));
        mockMvc.perform(json("/out/exception/select", "{\"code\":\"E1\"}"))
                .andExpect(jsonPath("$.data[0].message").value("已处理"));

        mockMvc.perform(json("/out/exception/delete", "{\"id\":" + id + "}"))
                .andExpect(jsonPath("$.msg").value("删除成功"));
        // Asserting length 0 rather than a message shows that the select endpoint returns an empty
        // data array for a missing code, not an error.
        mockMvc.perform(json("/out/exception/select", "{\"code\":\"E1\"}"))
                .andExpect(jsonPath("$.data.length()").value(0));
    }
}
