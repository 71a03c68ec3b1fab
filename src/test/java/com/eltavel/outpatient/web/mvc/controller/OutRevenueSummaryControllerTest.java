/*
 * Tests the revenue summary endpoints. Billing rows are seeded through the BillingRows bean,
 * collected into per-day summary rows for the chosen range, then listed, edited, totalled for the
 * year and exported. The scheduled collection is called directly on the service and checked
 * through the mapper. Requests carry a random tenant, and the range body uses today as both start
 * and end date.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.core.date.DateUtil;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.revenueSummary.OutRevenueSummaryEntity;
import com.eltavel.outpatient.data.repository.OutRevenueSummaryMapper;
import com.eltavel.outpatient.web.service.OutRevenueSummaryService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.concurrent.ThreadLocalRandom;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class OutRevenueSummaryControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private BillingRows rows;
    @Autowired
    private OutRevenueSummaryService service;
    @Autowired
    private OutRevenueSummaryMapper mapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);
    private final String today = LocalDate.now().toString();
    private final String range = "{\"startDate\":\"" + today + "\",\"endDate\":\"" + today + "\"}";

    private MockHttpServletRequestBuilder call(String url, String body) {
        return post("/outRevenueSummary" + url).header("tenantId", tenant).header("userId", 3).header("userName", "cw")
                .contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void collectListUpdateAndExport() throws Exception {
        // Three orders are seeded. The one marked unpaid differs only in the last pay argument, 10
        // instead of 20, and the expected sums of 5 and 12.5 leave its 40 out.
        rows.pay(rows.order(tenant, "MZ9", "10", "5"), 3, 20);
        rows.pay(rows.order(tenant, "MZ9", "20", "12.5"), 3, 20);
        rows.pay(rows.order(tenant, "MZ9", "51", "40"), 3, 10); // 未支付

        mockMvc.perform(call("/getRevenueSummary", range)).andExpect(jsonPath("$.data").value("采集完毕"));
        // Collecting the same day again must not add to the rows: the listing below still shows
        // one day with 5 and 12.5, not doubled values.
        mockMvc.perform(call("/getRevenueSummary", range)).andExpect(jsonPath("$.code").value("200")); // 重采不重复
        // The 合计 column is the day's sum, so 5 + 12.5 = 17.5.
        mockMvc.perform(call("/selectRevenueSummaryList", range))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].summaryDate").value(today))
                .andExpect(jsonPath("$.data[0].挂号费").value(5))
                .andExpect(jsonPath("$.data[0].西药费").value(12.5))
                .andExpect(jsonPath("$.data[0].合计").value(17.5));
        // contains requires exactly these two names, in this order.
        mockMvc.perform(call("/selectBusinessNameGroup", "")).andExpect(jsonPath("$.data", Matchers.contains("挂号费", "西药费")));

        // The total sent as 0 is not kept: after the edit the year total is 8 + 12.5 = 20.5.
        mockMvc.perform(call("/updateRevenueSummary", "{\"summaryDate\":\"" + today + "\",\"挂号费\":8,\"合计\":0}"))
                .andExpect(jsonPath("$.data").value("更新完成"));
        mockMvc.perform(call("/selectRevenueSummaryListAllYear", ""))
                .andExpect(jsonPath("$.data.挂号费").value(8))
                .andExpect(jsonPath("$.data.合计").value(20.5));
        mockMvc.perform(call("/exportRevenueSummary", range))
                .andExpect(header().string("Content-disposition", Matchers.containsString("xlsx")));
    }

    /**
     * Runs the scheduled job directly. An order for tenant 1 is moved to yesterday so that it
     * falls in the day the job collects.
     */
    @Test
    void scheduledRunCollectsYesterdayForTenantOne() {
        OutOrder o = rows.order(1, "MZ9", "51", "40");
        rows.pay(o, 3, 20);
        rows.recordTime(o, DateUtil.yesterday());
        service.timingGenerateRevenueSummary();
        // selectOne expects at most one row per tenant, business name and date. Tenant 1 is fixed,
        // so other runs can add to that day's amount, and only a lower bound of 40 is asserted.
        OutRevenueSummaryEntity row = mapper.selectOne(Wrappers.<OutRevenueSummaryEntity>lambdaQuery()
                .eq(OutRevenueSummaryEntity::getTenantId, 1).eq(OutRevenueSummaryEntity::getBusinessName, "检查费")
                .eq(OutRevenueSummaryEntity::getSummaryDate, LocalDate.now().minusDays(1).toString()));
        assertThat(row.getAmount()).isGreaterThanOrEqualTo(new BigDecimal("40"));
    }

    @Test
    void badInputIsRejected() throws Exception {
        // Each request trips one validation: no date, a non-numeric amount reported with its field
        // name, and a start date after the end date.
        mockMvc.perform(call("/updateRevenueSummary", "{\"挂号费\":8}")).andExpect(jsonPath("$.msg").value("营收日期不能为空！"));
        mockMvc.perform(call("/updateRevenueSummary", "{\"summaryDate\":\"" + today + "\",\"挂号费\":\"x\"}"))
                .andExpect(jsonPath("$.msg").value("金额格式不正确：挂号费"));
        mockMvc.perform(call("/selectRevenueSummaryList", "{\"startDate\":\"2024-02-02\",\"endDate\":\"2024-02-01\"}"))
                .andExpect(jsonPath("$.msg").value("开始日期不能晚于结束日期！"));
    }
}
