/*
 * Checks the request-throttling aspect through MockMvc. Three quick calls by one user to one list
 * endpoint return code 200, and the fourth is refused with code 500, the busy message and data
 * false. Another user on the same endpoint, and the same user on another endpoint, still pass.
 */
package com.eltavel.outpatient.web.aspect;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class AntiRefreshAspectTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * A new random tenant for each test instance, sent with every request together with a userId
     * header.
     */
    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    private MockHttpServletRequestBuilder list(String userId) {
        return get("/ArchivalFileType/pageList").header("tenantId", tenant).header("userId", userId).param("archivalRecordsId", "1");
    }

    @Test
    void fourthCallWithinTenSecondsIsRefused() throws Exception {
        // The three calls go out back to back, well inside the ten-second window the test name
        // refers to.
        for (int i = 0; i < 3; i++) {
            mockMvc.perform(list("5")).andExpect(jsonPath("$.code").value("200"));
        }
        mockMvc.perform(list("5"))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("操作过于频繁，请稍后再试"))
                .andExpect(jsonPath("$.data").value(false));
        // 按用户、按方法计数
        mockMvc.perform(list("6")).andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(get("/archivalRecords/pageList").header("tenantId", tenant).header("userId", "5"))
                .andExpect(jsonPath("$.code").value("200"));
    }
}
