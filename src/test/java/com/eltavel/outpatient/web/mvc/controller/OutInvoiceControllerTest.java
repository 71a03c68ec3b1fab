/*
 * Tests outpatient invoicing against a seeded paid visit: building invoice parameters, issuing the
 * invoice, listing it, rejecting a repeat issue, cancelling, and updating the invoice number by
 * hand. paidVisit writes an admission and three orders (registration, drug and service) that share
 * one payment order number. That number is then the only key sent to the invoice endpoints. One
 * check reads the cancelled invoice's detail straight from a separate HTTP service on localhost,
 * so that service must be running for the first test to pass.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.jayway.jsonpath.JsonPath;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestTemplate;

@SpringBootTest
@AutoConfigureMockMvc
class OutInvoiceControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private BillingRows rows;
    @Autowired
    private AdmissionMapper admissionMapper;
    @Autowired
    private OutPrescriptionDrugMapper drugMapper;
    @Autowired
    private OutOrderMapper orderMapper;
    @Autowired
    private OutOrderPaymentMapper paymentMapper;
    @Autowired
    private JdbcTemplate jdbc;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);
    /**
     * The counter is advanced on every request, so each call carries a different userId header.
     */
    private int user = 1;

    private MockHttpServletRequestBuilder call(String url, String body) {
        // Every path is prefixed with /outInvoice. The signNo header is fixed for all calls.
        return post("/outInvoice" + url).header("tenantId", tenant).header("userId", user++).header("signNo", "S1")
                .contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /** 挂号费 + 西药费（一种药）同一张支付单，已支付 */
    private String paidVisit() {
        // The seeded amounts add up to the payment total set below: registration 5, plus the drug
        // at 2 × 12 = 24, plus the service at 8, gives 37. The drug and service orders are
        // attached to the registration's payment order number after they are created and are
        // marked paid (status 20), with actualPayment equal to their total.
        String outpatientNo = BillingRows.no("MZ");
        AdmissionEntity admission = new AdmissionEntity();
        admission.setTenantId(tenant);
        admission.setOutpatientNo(outpatientNo);
        admission.setPatientName("张三");
        admission.setDeptId(3);
        admission.setOutpatientTypeName("普通门诊");
        admissionMapper.insert(admission);
        OutOrder reg = rows.order(tenant, outpatientNo, "10", "5");
        OutOrderPayment payment = rows.pay(reg, 1, 20);
        OutOrder drug = rows.order(tenant, outpatientNo, "20", "24");
        drug.setPayOrderNo(payment.getPayOrderNo());
        drug.setPaymentStatus(20);
        drug.setActualPayment(drug.getTotalAmount());
        orderMapper.updateById(drug);
        OutPrescriptionDrug d = new OutPrescriptionDrug();
        d.setTenantId(tenant);
        d.setPrescriptionNo(drug.getPrescriptionNo());
        d.setDrugName("阿莫西林");
        d.setQuantity(new BigDecimal("2"));
        d.setQuantityUnitCode("1");
        d.setDrugPriceAmount(new BigDecimal("12"));
        d.setTotalDrugAmount(new BigDecimal("24"));
        d.setStatus(1);
        drugMapper.insert(d);
        OutOrder service = rows.order(tenant, outpatientNo, "62", "8");
        service.setPayOrderNo(payment.getPayOrderNo());
        service.setPaymentStatus(20);
        service.setActualPayment(service.getTotalAmount());
        orderMapper.updateById(service);
        // The treatment detail row is keyed by the service order's prescription number. It
        // supplies the service item name that is later expected among the invoice lines.
        jdbc.update("INSERT INTO out_treatment_details (out_treatment_id, treatment_name, quantity, unit_price_amount, total_amount)"
                + " VALUES (?, '陪诊服务', 1, 8, 8)", service.getPrescriptionNo());
        // The payment total is rewritten to 37 after the orders are attached, so that it covers
        // all three orders and not just the registration.
        payment.setTotalAmount(new BigDecimal("37"));
        paymentMapper.updateById(payment);
        return payment.getPayOrderNo();
    }

    private String order(String payOrderNo) {
        return "{\"orderNo\":\"" + payOrderNo + "\"}";
    }

    @Test
    void paramsIssueListCancelAndUpdate() throws Exception {
        String payOrderNo = paidVisit();
        // The buyer name comes from the admission's patient name, and the registration line takes
        // its name from outpatientTypeName with a four-decimal price. The drug with
        // quantityUnitCode "1" is expected to show the unit 盒.
        mockMvc.perform(call("/createInvoiceParams", order(payOrderNo)))
                .andExpect(jsonPath("$.data.buyerName").value("张三"))
                .andExpect(jsonPath("$.data.invoiceDetail[?(@.goodsName=='普通门诊')].price").value("5.0000"))
                .andExpect(jsonPath("$.data.invoiceDetail[*].goodsName", Matchers.containsInAnyOrder("普通门诊", "阿莫西林", "陪诊服务")))
                .andExpect(jsonPath("$.data.invoiceDetail[?(@.goodsName=='阿莫西林')].unit").value("盒"));
        mockMvc.perform(call("/outInvoicing", "{\"orderNo\":\"" + payOrderNo + "\",\"invoiceRemark\":\"备注\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        // The invoice number is read back from the local order rows, not from the response, which
        // shows that issuing writes the number onto the orders under the payment order number.
        String serialNo = orderMapper.selectList(null).stream().filter(o -> payOrderNo.equals(o.getPayOrderNo()))
                .findFirst().get().getInvoiceNo();
        assertThat(serialNo).startsWith("FP");
        mockMvc.perform(call("/page/list/select", order(payOrderNo)))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].serialNo").value(serialNo))
                .andExpect(jsonPath("$.data.records[0].status").value("1"));
        // A second issue on the same payment order is refused once the orders carry an invoice.
        mockMvc.perform(call("/outInvoicing", order(payOrderNo))).andExpect(jsonPath("$.msg").value("该订单已开票"));

        mockMvc.perform(call("/cancel", order(payOrderNo))).andExpect(jsonPath("$.code").value("200"));
        // After cancellation, the same list entry reports status "3", compared with "1" right
        // after issuing.
        mockMvc.perform(call("/page/list/select", order(payOrderNo))).andExpect(jsonPath("$.data.records[0].status").value("3"));
        // 作废明细与开票明细一致，含服务费项目
        String kept = new RestTemplate().postForObject("http://localhost:8896/sys-service/sysInvoice/page/list/select", Map.of("orderNo", payOrderNo), String.class);
        assertThat(JsonPath.<List<String>>read(kept, "$.records[0].cancelDetail[*].goodsName")).containsExactlyInAnyOrder("普通门诊", "阿莫西林", "陪诊服务");
        // Repeating the cancel fails with the goods-order-not-found message, so the first cancel
        // leaves the orders in a state that the cancel lookup no longer matches.
        mockMvc.perform(call("/cancel", order(payOrderNo)))
                .andExpect(jsonPath("$.msg").value("根据支付单号没有查询到对应的商品订单信息！"));

        // This is a two-step manual update: first a call with flag "1", then one that carries a
        // serial number and invoice date. The final assertion checks that every order sharing the
        // payment order number now holds the new serial number.
        mockMvc.perform(call("/updateInvoice", "{\"orderNo\":\"" + payOrderNo + "\",\"flag\":\"1\"}")).andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(call("/updateInvoice", "{\"orderNo\":\"" + payOrderNo + "\",\"serialNo\":\"SG1\",\"invoiceDate\":\"1700000000000\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        assertThat(orderMapper.selectList(null).stream().filter(o -> payOrderNo.equals(o.getPayOrderNo())))
                .allSatisfy(o -> assertThat(o.getInvoiceNo()).isEqualTo("SG1"));
    }

    @Test
    void medicareRemarkFromThePlatformsSettlement() throws Exception {
        // Switching the payment to settlement method 2 and giving it settlement, person and
        // treatment ids makes the invoice remark list fund amounts. The expected 40.0 is larger
        // than the local payment total of 37, so those figures do not come from the seeded order
        // rows.
        String payOrderNo = paidVisit();
        OutOrderPayment payment = paymentMapper.selectOne(Wrappers.lambdaQuery(OutOrderPayment.class).eq(OutOrderPayment::getPayOrderNo, payOrderNo));
        payment.setSettlementMethod(2);
        payment.setSetlId("SEED-SETL-0002");
        payment.setPsnNo("36010000000002");
        payment.setMdtrtId("SEED-MDTRT-0002");
        paymentMapper.updateById(payment);
        mockMvc.perform(call("/createInvoiceParams", order(payOrderNo)))
                .andExpect(jsonPath("$.data.remark", Matchers.containsString("统筹支付：40.0")))
                .andExpect(jsonPath("$.data.remark", Matchers.endsWith("公务员补助：5.0")));
    }

    @Test
    void emptyOrMissingPayOrder() throws Exception {
        // An empty body fails the required-field check, while an unknown number passes it and
        // fails the order lookup. The manual update on an unknown number reports a generic save
        // failure.
        mockMvc.perform(call("/outInvoicing", "{}")).andExpect(jsonPath("$.msg").value("支付单号不可为空！"));
        mockMvc.perform(call("/outInvoicing", order("none"))).andExpect(jsonPath("$.msg").value("根据支付单号没有查询到对应的订单信息！"));
        mockMvc.perform(call("/cancel", "{}")).andExpect(jsonPath("$.msg").value("支付单号不可为空！"));
        mockMvc.perform(call("/updateInvoice", order("none"))).andExpect(jsonPath("$.msg").value("新增发票信息失败!"));
    }
}
