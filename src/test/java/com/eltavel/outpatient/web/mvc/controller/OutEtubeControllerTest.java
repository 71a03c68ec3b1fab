/*
 * Runs create, read, update and delete cycles for three groups under /out/etube: patient info,
 * published studio doctors and studio settings. Each cycle saves one record, reads its generated
 * id from the select response, changes a field and checks it through a filtered select. It then
 * deletes the record and expects an empty result, checking error messages along the way. Every
 * request carries a random tenant header, and the patient-info and doctor bodies also repeat it as
 * tenantId.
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
 * E+ 患者信息、发布医生、互联网医院设置
 */
@SpringBootTest
@AutoConfigureMockMvc
class OutEtubeControllerTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * A String, but inserted unquoted into JSON bodies, so it arrives there as a number.
     */
    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    /**
     * Sends only the tenantId header; no user headers are set here.
     */
    private MockHttpServletRequestBuilder json(String url, String body) {
        return post(url).header("tenantId", tenant).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void patientInfo() throws Exception {
        // The tenantId in the body matches the header.
        mockMvc.perform(json("/out/etube/patient/info/save", "{\"tenantId\":" + tenant + ",\"patientId\":7,\"userName\":\"王五\",\"sex\":1}"))
                .andExpect(jsonPath("$.msg").value("保存成功"));
        String res = mockMvc.perform(json("/out/etube/patient/info/select", "{\"tenantId\":" + tenant + "}"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andReturn().getResponse().getContentAsString();
        // The id is generated by the service, so it is read from the select response.
        Integer id = JsonPath.read(res, "$.data[0].id");
        mockMvc.perform(json("/out/etube/patient/info/update", "{\"id\":" + id + ",\"mobilePhone\":\"13800000000\"}"))
                .andExpect(jsonPath("$.msg").value("修改成功"));
        // Part of the saved userName still finds the row, so this filter matches partial names.
        mockMvc.perform(json("/out/etube/patient/info/select", "{\"tenantId\":" + tenant + ",\"userName\":\"王\"}"))
                .andExpect(jsonPath("$.data[0].mobilePhone").value("13800000000"));
        mockMvc.perform(json("/out/etube/patient/info/delete", "{\"id\":" + id + "}"))
                .andExpect(jsonPath("$.msg").value("删除成功"));
        mockMvc.perform(json("/out/etube/patient/info/select", "{\"tenantId\":" + tenant + "}"))
                .andExpect(jsonPath("$.data.length()").value(0));
        // Update without an id fails with code 500.
        mockMvc.perform(json("/out/etube/patient/info/update", "{\"mobilePhone\":\"1\"}"))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("id不能为空"));
    }

    @Test
    void studioDoctor() throws Exception {
        // The body has no tenantId. The doctor is expected to get doctorCode and inviteCode YS-5
        // from userId 5, and a hospitalCode of YY- plus the header tenant.
        mockMvc.perform(json("/out/etube/studio/Doctor/save", "{\"userId\":5,\"userName\":\"李医生\"}"))
                .andExpect(jsonPath("$.msg").value("保存成功"));
        String res = mockMvc.perform(json("/out/etube/studio/Doctor/select", "{\"tenantId\":" + tenant + "}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].doctorCode").value("YS-5"))
                .andExpect(jsonPath("$.data.list[0].inviteCode").value("YS-5"))
                .andExpect(jsonPath("$.data.list[0].hospitalCode").value("YY-" + tenant))
                .andReturn().getResponse().getContentAsString();
        Integer id = JsonPath.read(res, "$.data.list[0].id");
        // Update is by the generated id, and the new name is then found by the userName filter.
        mockMvc.perform(json("/out/etube/studio/Doctor/update", "{\"id\":" + id + ",\"userName\":\"李四\"}"))
                .andExpect(jsonPath("$.msg").value("修改成功"));
        mockMvc.perform(json("/out/etube/studio/Doctor/select", "{\"tenantId\":" + tenant + ",\"userName\":\"李四\"}"))
                .andExpect(jsonPath("$.data.total").value(1));

        // Saving userId 5 again is refused as already published.
        mockMvc.perform(json("/out/etube/studio/Doctor/save", "{\"userId\":5}"))
                .andExpect(jsonPath("$.msg").value("该医生已发布"));
        // An empty save body and an empty delete body are both refused as missing parameters.
        mockMvc.perform(json("/out/etube/studio/Doctor/save", "{}"))
                .andExpect(jsonPath("$.msg").value("参数为空"));
        mockMvc.perform(json("/out/etube/studio/Doctor/delete", "{}"))
                .andExpect(jsonPath("$.msg").value("参数为空"));

        // Delete identifies the doctor by tenantId and userId, not by id.
        mockMvc.perform(json("/out/etube/studio/Doctor/delete", "{\"tenantId\":" + tenant + ",\"userId\":5}"))
                .andExpect(jsonPath("$.msg").value("删除成功"));
        mockMvc.perform(json("/out/etube/studio/Doctor/select", "{\"tenantId\":" + tenant + "}"))
                .andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void studioInfo() throws Exception {
        // Save sends no tenantId in the body. A select with an empty body still expects exactly
        // one row with createTime filled in.
        mockMvc.perform(json("/out/etube/studio/info/save", "{\"hospitalCode\":\"H1\",\"hospitalName\":\"E+互联网医院\"}"))
                .andExpect(jsonPath("$.msg").value("保存成功"));
        String res = mockMvc.perform(json("/out/etube/studio/info/select", "{}"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].createTime").isNotEmpty())
                .andReturn().getResponse().getContentAsString();
        Integer id = JsonPath.read(res, "$.data[0].id");
        mockMvc.perform(json("/out/etube/studio/info/update", "{\"id\":" + id + ",\"hospitalName\":\"新名称\"}"))
                .andExpect(jsonPath("$.msg").value("修改成功"));
        // Filtering by hospitalCode returns the row with the updated name.
        mockMvc.perform(json("/out/etube/studio/info/select", "{\"hospitalCode\":\"H1\"}"))
                .andExpect(jsonPath("$.data[0].hospitalName").value("新名称"));

        // Delete needs an id.
        mockMvc.perform(json("/out/etube/studio/info/delete", "{}"))
                .andExpect(jsonPath("$.msg").value("id不能为空"));
        mockMvc.perform(json("/out/etube/studio/info/delete", "{\"id\":" + id + "}"))
                .andExpect(jsonPath("$.msg").value("删除成功"));
        // A second delete of the same id reports that the setting no longer exists.
        mockMvc.perform(json("/out/etube/studio/info/delete", "{\"id\":" + id + "}"))
                .andExpect(jsonPath("$.msg").value("设置不存在"));
        mockMvc.perform(json("/out/etube/studio/info/select", "{}"))
                .andExpect(jsonPath("$.data.length()").value(0));
    }
}
