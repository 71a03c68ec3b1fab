/*
 * Covers doctor-to-outpatient-type bindings under one random tenant header. The first test runs
 * save, paged search, update by id, details, list by doctor and batch removal. The second test
 * checks how errors are answered: a business error gives code 500 with its message. A
 * 100-character doctorId gives the database error 503 with a generic message. The failed GET is
 * then looked up in the stored exception log through /out/exception/select.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.hamcrest.Matchers.containsString;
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
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class OutDoctorTypeControllerTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * Kept as a String because it is used only as a header value.
     */
    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    @Test
    void saveQueryUpdateAndRemove() throws Exception {
        // A save without an id creates a new binding.
        String body = "{\"doctorId\":\"d1\",\"doctorName\":\"张三\",\"outpatientType\":\"1\",\"outpatientTypeName\":\"专家门诊\",\"regType\":\"2\"}";
        mockMvc.perform(post("/outDoctorType/saveUpdate").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value("200"));

        // The search term is part of outpatientTypeName. A total of 1 relies on the tenant being
        // fresh.
        String page = mockMvc.perform(get("/outDoctorType/pageList").header("tenantId", tenant)
                .param("current", "1").param("size", "10").param("search", "专家"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].doctorName").value("张三"))
                .andReturn().getResponse().getContentAsString();
        // Reading the id into a String means the response carries it as a JSON string.
        String id = JsonPath.read(page, "$.data.records[0].id");

        // Saving with an id updates that row. Only doctorName is sent, yet queryList by doctorId
        // d1 still finds the row afterwards.
        mockMvc.perform(post("/outDoctorType/saveUpdate").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"" + id + "\",\"doctorName\":\"李四\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(get("/outDoctorType/details").header("tenantId", tenant).param("id", id))
                .andExpect(jsonPath("$.data.doctorName").value("李四"));
        mockMvc.perform(get("/outDoctorType/queryList").header("tenantId", tenant).param("doctorId", "d1"))
                .andExpect(jsonPath("$.data.length()").value(1));

        // Removal takes a JSON array of ids and answers true in data.
        mockMvc.perform(post("/outDoctorType/removeDoctorType").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
                .andExpect(jsonPath("$.data").value(true));
        // After removal the doctor has no bindings left.
        mockMvc.perform(get("/outDoctorType/queryList").header("tenantId", tenant).param("doctorId", "d1"))
                .andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void businessErrorsAreAnsweredAndStored() throws Exception {
        // An empty id list is refused with code 500 and data false.
        mockMvc.perform(post("/outDoctorType/removeDoctorType").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content("[]"))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("医生绑定门诊类型表批量删除id不能为空！"))
                .andExpect(jsonPath("$.data").value(false));
        // No doctorId parameter is sent. The userId 7 header is what the exception log later shows
        // as createId.
        mockMvc.perform(get("/outDoctorType/queryList").header("tenantId", tenant).header("userId", "7"))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg", containsString("医生id不能为空")));
        // 数据库异常不把 SQL 返回前端
        mockMvc.perform(post("/outDoctorType/saveUpdate").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content("{\"doctorId\":\"" + "d".repeat(100) + "\"}"))
                .andExpect(jsonPath("$.code").value("503"))
                .andExpect(jsonPath("$.msg").value("数据库异常"));

        // Only the queryList failure is expected under this url for the tenant. It is recorded as
        // a GET with the caller's user id and the error message.
        mockMvc.perform(post("/out/exception/select").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content("{\"url\":\"/outDoctorType/queryList\"}"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].method").value("GET"))
                .andExpect(jsonPath("$.data[0].createId").value("7"))
                .andExpect(jsonPath("$.data[0].detailMessage", containsString("医生id不能为空")));
    }
}
