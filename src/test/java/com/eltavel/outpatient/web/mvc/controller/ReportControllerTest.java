/*
 * Checks the /report endpoints against rows written straight through the result mappers. One
 * report header with recordNo R1 and two result items are inserted under a random tenant, then the
 * list, single-item detail and paged item list are queried with that tenant header. A second test
 * checks the messages for a missing or unknown record number.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.outpatient.api.model.report.OutViewPatientresultEntity;
import com.eltavel.outpatient.api.model.report.OutViewResultEntity;
import com.eltavel.outpatient.data.repository.OutViewPatientresultMapper;
import com.eltavel.outpatient.data.repository.OutViewResultMapper;

import java.util.Date;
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
class ReportControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private OutViewResultMapper resultMapper;
    @Autowired
    private OutViewPatientresultMapper itemMapper;

    /**
     * Six-digit random tenant, passed as the tenantId header and set on every seeded row, so the
     * same recordNo R1 from other runs stays invisible.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * Prefixes the path with /report and sends the body as JSON for this tenant.
     */
    private MockHttpServletRequestBuilder call(String url, String body) {
        return post("/report" + url).header("tenantId", tenant).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void listDetailAndDetailList() throws Exception {
        // Report header that reportList searches by patient name.
        OutViewResultEntity report = new OutViewResultEntity();
        report.setTenantId(tenant);
        report.setRecordNo("R1");
        report.setPatientName("张三");
        report.setReportName("血常规");
        report.setReportTime(new Date());
        resultMapper.insert(report);
        // Each array holds itemCode, itemName, result and abnormalFlag in that order; RBC gets an
        // empty flag.
        for (String[] it : new String[][]{{"WBC", "白细胞", "11.2", "H"}, {"RBC", "红细胞", "4.5", ""}}) {
            OutViewPatientresultEntity item = new OutViewPatientresultEntity();
            item.setTenantId(tenant);
            item.setRecordNo("R1");
            item.setItemCode(it[0]);
            item.setItemName(it[1]);
            item.setResult(it[2]);
            item.setAbnormalFlag(it[3]);
            itemMapper.insert(item);
        }

        // "张" matches 张三 and gives one hit, while "李" in the next call matches nothing and gives a
        // total of 0.
        mockMvc.perform(call("/reportList", "{\"patientName\":\"张\"}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].reportName").value("血常规"));
        mockMvc.perform(call("/reportList", "{\"patientName\":\"李\"}")).andExpect(jsonPath("$.data.total").value(0));
        // recordNo together with itemCode selects a single item, so data is an object rather than
        // a list.
        mockMvc.perform(call("/reportDetail", "{\"recordNo\":\"R1\",\"itemCode\":\"RBC\"}"))
                .andExpect(jsonPath("$.data.result").value("4.5"));
        // Page size 1 over the two items: total stays 2 but records holds one row, expected to be
        // WBC with flag H.
        mockMvc.perform(call("/reportDetailList", "{\"recordNo\":\"R1\",\"current\":1,\"size\":1}"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.records.length()").value(1))
                .andExpect(jsonPath("$.data.records[0].abnormalFlag").value("H"));
    }

    @Test
    void emptyOrMissingRecordNo() throws Exception {
        // An empty body and an unknown recordNo give different messages.
        mockMvc.perform(call("/reportDetail", "{}")).andExpect(jsonPath("$.msg").value("报告单号不能为空！"));
        mockMvc.perform(call("/reportDetail", "{\"recordNo\":\"none\"}")).andExpect(jsonPath("$.msg").value("找不到报告明细！"));
        mockMvc.perform(call("/reportDetailList", "{}")).andExpect(jsonPath("$.msg").value("报告单号不能为空！"));
    }
}
