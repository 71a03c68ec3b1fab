/*
 * Exercises the outpatient checkout endpoints. Orders and payments are seeded through BillingRows
 * for a random tenant and checker. The test then asks for today's pending billing and generates
 * the statement. It reads back the checkout list, the details, the payment records and their
 * export. A second test checks the messages for a missing date or checkout number.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.core.date.DateUtil;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.jayway.jsonpath.JsonPath;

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
class OutCheckoutControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private BillingRows rows;

    /**
     * Random tenant (100000 to 999998) and checker (1000 to 9998) keep this run's payments apart
     * from others in the shared database.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);
    private final int checker = ThreadLocalRandom.current().nextInt(1000, 9999);

    /**
     * Prefixes /outCheckout and sets the tenantId, userId and userName headers. The checker sent
     * as userId is the same one passed to rows.pay.
     */
    private MockHttpServletRequestBuilder call(String url, String body) {
        return post("/outCheckout" + url).header("tenantId", tenant).header("userId", checker).header("userName", "sfy")
                .contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void pendingGenerateListDetailsAndRecords() throws Exception {
        // The two orders paid with 20, for 12.50 and 5, make the expected settlement 12.50 + 5 =
        // 17.5. The order paid with 10 is expected to stay out of every total.
        OutOrder drug = rows.order(tenant, "MZ1", "20", "12.50");
        rows.pay(drug, checker, 20);
        OutOrder reg = rows.order(tenant, "MZ1", "10", "5");
        rows.pay(reg, checker, 20);
        rows.pay(rows.order(tenant, "MZ1", "51", "99"), checker, 10); // 未支付，不计入
        // closingDate is today's date string, which the details call later expects back unchanged.
        String day = "{\"closingDate\":\"" + DateUtil.today() + "\"}";

        // The pending totals expect two account lines, the first being registration, and a
        // payment-method total equal to the settlement.
        mockMvc.perform(call("/v1/pendingBillingInformation", day))
                .andExpect(jsonPath("$.data.settlementAmount").value(17.5))
                .andExpect(jsonPath("$.data.settlementAccount.length()").value(2))
                .andExpect(jsonPath("$.data.settlementAccount[0].outpatientName").value("挂号费"))
                .andExpect(jsonPath("$.data.paymentMethod[0].outpatientName").value("付款码"))
                .andExpect(jsonPath("$.data.paymentMethodAmount").value(17.5));
        // Generating the statement creates the checkout that the list call then finds. A total of
        // 1 relies on the tenant being fresh.
        mockMvc.perform(call("/v1/generateBillingStatement", day)).andExpect(jsonPath("$.data").value("完成"));

        String list = mockMvc.perform(call("/v1/queryCheckoutList", "{\"current\":1,\"size\":10}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].totalAmount").value(17.5))
                .andReturn().getResponse().getContentAsString();
        // checkoutNo is generated by the service, so it is read from the list response. It drives
        // the next three calls.
        String checkoutNo = JsonPath.read(list, "$.data.records[0].checkoutNo");
        String byNo = "{\"checkoutNo\":\"" + checkoutNo + "\",\"current\":1,\"size\":10}";
        mockMvc.perform(call("/v1/queryCheckoutDetails", byNo))
                .andExpect(jsonPath("$.data.closingDate").value(DateUtil.today()))
                .andExpect(jsonPath("$.data.settlementAmount").value(17.5))
                .andExpect(jsonPath("$.data.paymentMethod.length()").value(1));
        // The payment records list both paid orders, and the total of 2 leaves out the unpaid one.
        mockMvc.perform(call("/v1/queryBillingPaymentRecords", byNo))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.records[*].orderNo", Matchers.hasItems(drug.getOrderNo(), reg.getOrderNo())));
        // The export is checked only by its Content-Disposition header naming an xlsx file.
        mockMvc.perform(call("/v1/queryBillingPaymentRecords/export", byNo))
                .andExpect(header().string("Content-Disposition", Matchers.containsString("xlsx")));
    }

    @Test
    void missingDateOrCheckoutNo() throws Exception {
        // Each endpoint rejects an empty body with its own message. An unknown checkoutNo gives a
        // not-found message rather than empty data.
        mockMvc.perform(call("/v1/pendingBillingInformation", "{}")).andExpect(jsonPath("$.msg").value("结账日期不能为空"));
        mockMvc.perform(call("/v1/generateBillingStatement", "{}")).andExpect(jsonPath("$.msg").value("结账日期不能为空"));
        mockMvc.perform(call("/v1/queryCheckoutDetails", "{}")).andExpect(jsonPath("$.msg").value("结账号不能为空"));
        mockMvc.perform(call("/v1/queryCheckoutDetails", "{\"checkoutNo\":\"none\"}")).andExpect(jsonPath("$.msg").value("找不到记录！"));
        mockMvc.perform(call("/v1/queryBillingPaymentRecords", "{\"current\":1,\"size\":10}")).andExpect(jsonPath("$.msg").value("结账号不能为空"));
    }
}
