/*
 * Tests the ICBC prePay endpoint. BillingRows creates an order and its payment under a random
 * tenant. The test then posts the payment's number with the WXPAY channel and checks either the
 * prepay reply or the validation message for an empty, unknown or already-paid pay order.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.outpatient.api.model.order.OutOrderPayment;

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
class ICBCPayControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private BillingRows rows;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private MockHttpServletRequestBuilder prePay(String payOrderNo) {
        // A null number sends an empty JSON object, so the request reaches the empty-number check
        // rather than a lookup.
        return post("/icbc/prePay").contentType(MediaType.APPLICATION_JSON)
                .content(payOrderNo == null ? "{}" : "{\"payOrderNo\":\"" + payOrderNo + "\",\"payChannel\":\"WXPAY\"}");
    }

    @Test
    void prePayIsRecordedButNotPaid() throws Exception {
        // The reply echoes the pay order number as orderSeq, reports the order's amount 30, and
        // leaves the trade in NOTPAY.
        OutOrderPayment payment = rows.pay(rows.order(tenant, "MZ2", "20", "30"), 1, 10);
        mockMvc.perform(prePay(payment.getPayOrderNo()))
                .andExpect(jsonPath("$.returnCode").value("SUCCESS"))
                .andExpect(jsonPath("$.orderSeq").value(payment.getPayOrderNo()))
                .andExpect(jsonPath("$.payAmount").value(30))
                .andExpect(jsonPath("$.tradeStatus").value("NOTPAY"));
    }

    @Test
    void emptyMissingOrPaidPayOrder() throws Exception {
        mockMvc.perform(prePay(null)).andExpect(jsonPath("$.msg").value("支付单号不能为空！"));
        mockMvc.perform(prePay("none")).andExpect(jsonPath("$.msg").value("找不到支付单！"));
        // This differs from the first test only in pay's last argument, 20 instead of 10. With
        // that value the endpoint answers that the order is already paid.
        OutOrderPayment paid = rows.pay(rows.order(tenant, "MZ2", "20", "30"), 1, 20);
        mockMvc.perform(prePay(paid.getPayOrderNo())).andExpect(jsonPath("$.msg").value("该支付单已支付！"));
    }
}
