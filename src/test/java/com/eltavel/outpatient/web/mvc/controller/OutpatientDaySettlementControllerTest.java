/*
 * Tests the day-settlement save, paged search and detail endpoints with a random tenant header. A
 * settlement is saved from flat fields and read back in nested groups: guaHao1 and jianCha1 come
 * back under feeDetail, regPayCost as regCountRes.payCost, selfCount under selfSettlementRes, and
 * endTime as checkoutTime. The mapper supplies the saved row's id for the detail call.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.OutpatientDaySettlementEntity;
import com.eltavel.outpatient.data.repository.OutpatientDaySettlementMapper;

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
class OutpatientDaySettlementControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private OutpatientDaySettlementMapper mapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private MockHttpServletRequestBuilder call(String url, String body) {
        return post("/outpatientDaySettlement" + url).header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void saveListAndDetail() throws Exception {
        mockMvc.perform(call("/saveOutpatientDaySettlement", "{\"no\":\"RJ1\",\"checkerId\":7,\"checkerName\":\"王五\","
                + "\"startTime\":\"2024-01-01 00:00:00\",\"endTime\":\"2024-01-01 23:59:59\",\"guaHao1\":12,\"jianCha1\":30,\"regPayCost\":5,\"selfCount\":2,\"selfAmount\":47}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(call("/searchOutpatientDaySettlementList", "{\"current\":1,\"size\":10,\"checkerId\":7}"))
                .andExpect(jsonPath("$.data.list.length()").value(1))
                .andExpect(jsonPath("$.data.list[0].no").value("RJ1"))
                .andExpect(jsonPath("$.data.list[0].feeDetail.guaHao").value(12));
        // A settlement number that matches nothing gives an empty list, not an error.
        mockMvc.perform(call("/searchOutpatientDaySettlementList", "{\"current\":1,\"size\":10,\"no\":\"other\"}"))
                .andExpect(jsonPath("$.data.list.length()").value(0));
        // A minimal second settlement for the same checker is saved without checking the response;
        // it only sets up paging.
        mockMvc.perform(call("/saveOutpatientDaySettlement", "{\"no\":\"RJ2\",\"checkerId\":7}"));
        // With size 1 and two rows, one row is returned, total is 2 and pages is 2 / 1 = 2.
        mockMvc.perform(call("/searchOutpatientDaySettlementList", "{\"current\":1,\"size\":1,\"checkerId\":7}"))
                .andExpect(jsonPath("$.data.list.length()").value(1))
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.pages").value(2));
        // The id is read from the table by tenant and number, so no list response order is relied
        // on.
        Integer id = mapper.selectOne(Wrappers.<OutpatientDaySettlementEntity>lambdaQuery()
                .eq(OutpatientDaySettlementEntity::getTenantId, tenant).eq(OutpatientDaySettlementEntity::getNo, "RJ1")).getId();
        mockMvc.perform(call("/searchOutpatientDaySettlementById", "{\"id\":" + id + "}"))
                .andExpect(jsonPath("$.data.checkerName").value("王五"))
                .andExpect(jsonPath("$.data.checkoutTime").value("2024-01-01 23:59:59"))
                .andExpect(jsonPath("$.data.feeDetail.jianCha").value(30))
                .andExpect(jsonPath("$.data.regCountRes.payCost").value(5))
                .andExpect(jsonPath("$.data.selfSettlementRes.selfCount").value(2));
        // A detail request without an id is rejected with a validation message.
        mockMvc.perform(call("/searchOutpatientDaySettlementById", "{}")).andExpect(jsonPath("$.msg").value("id不能为空"));
    }
}
