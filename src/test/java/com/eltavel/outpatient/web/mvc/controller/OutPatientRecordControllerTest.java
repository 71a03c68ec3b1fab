/*
 * Integration tests for the outpatient record check endpoints. A record is added, found in the
 * paged list with masked fields, rejected once, and refused on a second approval. The test then
 * reads it back in the approval history and the list. All JSON calls share tenant 1 and user 9
 * headers, and the random patient id lets the page filter find this record. A second test checks
 * the messages for a missing patient id, a missing sex and an unknown record id.
 */
package com.eltavel.outpatient.web.mvc.controller;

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
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class OutPatientRecordControllerTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * The patient id is a random nine-digit value, so total 1 in the filtered list refers to the
     * record this run added.
     */
    private final long patientId = ThreadLocalRandom.current().nextLong(100000000L, 999999999L);

    /**
     * Sets tenant 1, user 9 and a percent-encoded user name. createBy in the list later reads back
     * the 9.
     */
    private MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder builder, String body) {
        return builder.header("tenantId", "1").header("userId", "9").header("userName", "%E5%AE%A1%E6%A0%B8%E5%91%98")
                .contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void addListApproveOnce() throws Exception {
        mockMvc.perform(json(post("/outPatientCheck/add"), "{\"patientId\":" + patientId + ",\"name\":\"周小明\",\"sex\":\"1\","
                + "\"phone\":\"13812341234\",\"cardNo\":\"360102199001011234\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        // Worked masking: the name keeps its first and last characters, and the 18-character card
        // number keeps 4 leading and 4 trailing digits with 10 stars between. Sex code 1 maps to a
        // name, and approvalIdentify starts at 1.
        String page = mockMvc.perform(json(post("/outPatientCheck/pageList"), "{\"current\":1,\"size\":10,\"patientId\":" + patientId + "}"))
                .andExpect(jsonPath("$.data.data.total").value(1))
                .andExpect(jsonPath("$.data.data.list[0].name").value("周*明"))
                .andExpect(jsonPath("$.data.data.list[0].sexName").value("男"))
                .andExpect(jsonPath("$.data.data.list[0].cardNo").value("3601**********1234"))
                .andExpect(jsonPath("$.data.data.list[0].approvalIdentify").value("1"))
                .andExpect(jsonPath("$.data.data.list[0].createBy").value("9"))
                .andReturn().getResponse().getContentAsString();
        // The id is read as Number because Jayway may return an Integer or a Long depending on the
        // value's size.
        Number id = JsonPath.read(page, "$.data.data.list[0].id");

        // Rejecting with status 2 and a remark succeeds; the result code sits under data, not at
        // the top level.
        mockMvc.perform(json(post("/outPatientCheck/approval"), "{\"outPatientRecordTempId\":" + id + ",\"approvalStatus\":\"2\","
                + "\"approvalRemake\":\"材料不全\"}"))
                .andExpect(jsonPath("$.data.code").value("200"));
        // A second approval of the same record is refused because it has already been approved.
        mockMvc.perform(json(post("/outPatientCheck/approval"), "{\"outPatientRecordTempId\":" + id + ",\"approvalStatus\":\"1\"}"))
                .andExpect(jsonPath("$.data.msg").value("数据已审批!"));
        // The history holds only the first approval, with its status 2 and the approver's name.
        mockMvc.perform(get("/outPatientCheck/approvalList").header("tenantId", "1").param("id", id.toString()))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].approvalStatus").value("2"))
                .andExpect(jsonPath("$.data[0].approvalName").value("审核员"));
        // After the rejection, approvalIdentify follows the approval status and reads 2.
        mockMvc.perform(json(post("/outPatientCheck/pageList"), "{\"current\":1,\"size\":10,\"patientId\":" + patientId + "}"))
                .andExpect(jsonPath("$.data.data.list[0].approvalIdentify").value("2"));
    }

    @Test
    void missingPatientSexOrRecord() throws Exception {
        // A missing patient id is reported in the top-level msg. A missing sex and an unknown
        // record id come back inside data.
        mockMvc.perform(json(post("/outPatientCheck/add"), "{\"name\":\"周小明\",\"sex\":\"1\"}"))
                .andExpect(jsonPath("$.msg").value("患者id不能为空"));
        mockMvc.perform(json(post("/outPatientCheck/add"), "{\"patientId\":" + patientId + ",\"name\":\"周小明\"}"))
                .andExpect(jsonPath("$.data.msg").value("必要参数缺失!"));
        mockMvc.perform(json(post("/outPatientCheck/approval"), "{\"outPatientRecordTempId\":-1,\"approvalStatus\":\"1\"}"))
                .andExpect(jsonPath("$.data.msg").value("数据不存在，请刷新后再试!"));
    }
}
