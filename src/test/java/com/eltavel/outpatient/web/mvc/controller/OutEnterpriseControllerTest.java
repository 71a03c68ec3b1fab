/*
 * Tests the signing-unit endpoints under /outEnterprise/v1. Save creates a unit, or edits it when
 * given an existing contract number. The paged query, details by contract number and a name search
 * read the units back. The first test also shows that the contract number equals the generated id,
 * and that pages follows the page size. The second test covers the missing-field and not-found
 * messages.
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
class OutEnterpriseControllerTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * Random tenant (100000 to 999998), kept as a String for the header.
     */
    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    /**
     * The userName header is percent-encoded UTF-8 because header values are sent as ASCII.
     * querySigningUnits expects the decoded name back as createName.
     */
    private MockHttpServletRequestBuilder json(String url, String body) {
        return post(url).header("tenantId", tenant).header("userId", "4").header("userName", "%E7%8E%8B%E4%BA%94")
                .contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void signingUnits() throws Exception {
        mockMvc.perform(json("/outEnterprise/v1/saveEnterprise", "{\"signingName\":\"甲公司\",\"location\":\"北京\"}"))
                .andExpect(jsonPath("$.data").value("保存完成"));
        String res = mockMvc.perform(json("/outEnterprise/v1/querySigningUnits", "{\"current\":1,\"size\":10,\"location\":\"北京\"}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].createName").value("王五"))
                .andReturn().getResponse().getContentAsString();
        // id is a JSON number and contractNo a string. The test expects contractNo to be the id's
        // decimal text.
        Integer id = JsonPath.read(res, "$.data.records[0].id");
        String contractNo = JsonPath.read(res, "$.data.records[0].contractNo");
        org.junit.jupiter.api.Assertions.assertEquals(String.valueOf(id), contractNo);

        // 同一签约编码再保存即修改
        mockMvc.perform(json("/outEnterprise/v1/saveEnterprise", "{\"contractNo\":\"" + contractNo + "\",\"signingName\":\"乙公司\",\"location\":\"上海\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json("/outEnterprise/v1/querySigningUnitsDetails", "{\"contractNo\":\"" + contractNo + "\"}"))
                .andExpect(jsonPath("$.data.signingName").value("乙公司"))
                .andExpect(jsonPath("$.data.location").value("上海"));
        // The name search finds only the renamed unit, under the same id, so the edit did not add
        // a row.
        mockMvc.perform(json("/outEnterprise/v1/queryUnits", "{\"signingName\":\"乙\"}"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].id").value(id));
        // 总数是全部单位数，不是本页条数
        mockMvc.perform(json("/outEnterprise/v1/saveEnterprise", "{\"signingName\":\"丙公司\",\"location\":\"北京\"}"));
        // With size 1 and two units, pages is 2.
        mockMvc.perform(json("/outEnterprise/v1/querySigningUnits", "{\"current\":1,\"size\":1}"))
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.pages").value(2));
    }

    @Test
    void signingUnitErrors() throws Exception {
        // The name is required on save.
        mockMvc.perform(json("/outEnterprise/v1/saveEnterprise", "{\"location\":\"北京\"}"))
                .andExpect(jsonPath("$.msg").value("签约单位名称不能为空"));
        // Paging fields are required on query.
        mockMvc.perform(json("/outEnterprise/v1/querySigningUnits", "{}"))
                .andExpect(jsonPath("$.msg").value("页码不能为空"));
        // A missing contract number and an unknown one each get their own message.
        mockMvc.perform(json("/outEnterprise/v1/querySigningUnitsDetails", "{}"))
                .andExpect(jsonPath("$.msg").value("签约编码不能为空！"));
        mockMvc.perform(json("/outEnterprise/v1/querySigningUnitsDetails", "{\"contractNo\":\"-1\"}"))
                .andExpect(jsonPath("$.msg").value("找不到签约单位！"));
    }
}
