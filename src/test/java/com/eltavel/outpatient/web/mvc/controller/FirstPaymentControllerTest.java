/*
 * Drives the first-payment query and export endpoints end to end against the database. Each test
 * instance seeds its own rows under a random tenant id, which it sends in the tenantId header. The
 * patient helper inserts one patient. The purchase helper writes one paid order across three
 * tables, linked by pay order number and then by the prescription number made from it. The test
 * then posts the same date window with different isFirst and page-size values, and checks counts,
 * masking and the parsed Excel export.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.excel.EasyExcel;
import com.eltavel.outpatient.api.excel.FirstPaymentExcel;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class FirstPaymentControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * nextInt's upper bound is exclusive, so ids fall in 100000..999998. The value is drawn once
     * per test instance, and every insert and request in this class carries it.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private int patient(String name, String phone) {
        // The card number and the comma-prefixed chronic_disease value are fixed for every
        // patient. The id is read back as the tenant's largest id, which assumes ids grow and that
        // nothing else inserts under this tenant in between.
        jdbc.update("INSERT INTO patient (tenant_id, name, phone, card_no, chronic_disease) VALUES (?, ?, ?, '360102199001011234', ',高血压')",
                tenant, name, phone);
        return jdbc.queryForObject("SELECT MAX(id) FROM patient WHERE tenant_id = ?", Integer.class, tenant);
    }

    /** 一笔已支付的西药处方订单 */
    private void purchase(int patientId, String time, String drug) {
        // The pay order number comes from the tenant and the drug name's hashCode. Two purchases
        // of the same drug for one tenant would therefore share a number. The tests use a
        // different drug for each purchase.
        String no = "P" + tenant + "-" + drug.hashCode();
        jdbc.update("INSERT INTO out_order_payment (tenant_id, pay_order_no, patient_id, payment_status, payment_time) VALUES (?, ?, ?, 20, ?)",
                tenant, no, patientId, time);
        jdbc.update("INSERT INTO out_order (tenant_id, pay_order_no, prescription_no, order_type) VALUES (?, ?, ?, '20')", tenant, no, "CF" + no);
        // Every drug row has quantity 2 and total 30.5, which is the amount the export later
        // shows.
        jdbc.update("INSERT INTO out_prescription_drug (tenant_id, prescription_no, drug_name, quantity, total_drug_amount, status) "
                + "VALUES (?, ?, ?, 2, 30.5, 1)", tenant, "CF" + no, drug);
    }

    /**
     * The window is fixed. Only isFirst and the page size vary: 1 for first purchases and 2 for
     * repeat purchases, as the test comments say.
     */
    private String query(int isFirst, int size) {
        return "{\"current\":1,\"size\":" + size + ",\"isFirst\":" + isFirst + ",\"startTime\":\"2024-03-01\",\"endTime\":\"2024-03-31\"}";
    }

    @Test
    void firstAndRepeatPurchases() throws Exception {
        // One patient buys on the window's first and last day. The other buys once inside the
        // window and once on the day after it ends, so that purchase is outside every query.
        int a = patient("张小三", "13812341234");
        int b = patient("李四", "13912345678");
        purchase(a, "2024-03-01 09:00:00", "阿莫西林");
        purchase(a, "2024-03-31 10:00:00", "布洛芬");
        purchase(b, "2024-03-05 09:00:00", "二甲双胍");
        purchase(b, "2024-04-01 09:00:00", "阿司匹林");

        // 首购：每人第一次购药；按患者分页
        mockMvc.perform(post("/firstPayment/queryFirstPayment").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content(query(1, 1)))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list.length()").value(1))
                .andExpect(jsonPath("$.data.list[0].drugName").value("阿莫西林"))
                .andExpect(jsonPath("$.data.list[0].name").value("张*三"))
                .andExpect(jsonPath("$.data.list[0].phone").value("138****1234"))
                // 慢病以逗号开头存放，去重后形如 " 高血压"
                .andExpect(jsonPath("$.data.list[0].chronicDisease").value(" 高血压"));
        // 复购：截止日当天的也算
        mockMvc.perform(post("/firstPayment/queryFirstPayment").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content(query(2, 10)))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].drugName").value("布洛芬"));
        // With isFirst 0, total counts patients (2), but the list holds all three in-window
        // purchases: two for the first patient and one for the second.
        mockMvc.perform(post("/firstPayment/queryFirstPayment").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content(query(0, 10)))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list.length()").value(3));

        // The export takes the same body as the first-purchase query. Its response bytes are an
        // xlsx file, not JSON.
        byte[] xlsx = mockMvc.perform(post("/firstPayment/exportFirstPayment").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content(query(1, 10)))
                .andReturn().getResponse().getContentAsByteArray();
        // EasyExcel maps the sheet's rows onto FirstPaymentExcel, using that class as the header
        // definition.
        List<FirstPaymentExcel> rows = EasyExcel.read(new ByteArrayInputStream(xlsx)).head(FirstPaymentExcel.class).sheet().doReadSync();
        assertThat(rows).extracting(FirstPaymentExcel::getDrugName).containsExactly("阿莫西林", "二甲双胍");
        // Unlike the JSON list, the export keeps the patient's name unmasked.
        assertThat(rows.get(0).getName()).isEqualTo("张小三");
        assertThat(rows.get(0).getTotalAmount()).isEqualByComparingTo("30.5");
    }
}
