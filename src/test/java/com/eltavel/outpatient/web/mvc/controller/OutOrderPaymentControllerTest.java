/*
 * Integration tests for the outpatient payment endpoints, run through MockMvc under a random
 * tenant and a random user id that acts as the checker. Before each test a visit is seeded with
 * one paid registration payment and one pending payment, so list, detail, summary and export calls
 * see one row of each status. Further tests read and edit single payment orders and check the
 * messages for empty, unknown or wrong-state input.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentRecordMapper;

import java.util.concurrent.ThreadLocalRandom;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class OutOrderPaymentControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private BillingRows rows;
    @Autowired
    private AdmissionMapper admissionMapper;
    @Autowired
    private OutOrderPaymentRecordMapper recordMapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);
    /**
     * The checker id is random (1000 to 9998). It is sent as the userId header and also passed to
     * rows.pay, so checker lists and per-checker counts can be matched against it.
     */
    private final int checker = ThreadLocalRandom.current().nextInt(1000, 9999);
    /**
     * JUnit's default per-method lifecycle makes a new instance for each test, so the BeforeEach
     * method rebuilds these rows under a fresh tenant every time.
     */
    private OutOrder reg;
    private OutOrderPayment paid;
    private OutOrderPayment pending;

    /**
     * Adds tenant, user id and user name headers to every JSON POST under /outOrderPayment. The
     * userId is the random checker.
     */
    private MockHttpServletRequestBuilder call(String url, String body) {
        return post("/outOrderPayment" + url).header("tenantId", tenant).header("userId", checker).header("userName", "sfy")
                .contentType(MediaType.APPLICATION_JSON).content(body);
    }

    private static String payOrder(OutOrderPayment p) {
        return "{\"payOrderNo\":\"" + p.getPayOrderNo() + "\"}";
    }

    /**
     * Seeds one visit: a registration order of 5 paid with status 20, and an order of 40 whose
     * payment stays at status 10. Both payments carry the checker id.
     */
    @BeforeEach
    void visitWithOnePaidAndOnePendingPayment() {
        String outpatientNo = BillingRows.no("MZ");
        AdmissionEntity admission = new AdmissionEntity();
        admission.setTenantId(tenant);
        admission.setOutpatientNo(outpatientNo);
        admission.setPatientName("张三");
        admission.setDeptName("内科");
        admission.setDoctorName("王医生");
        admissionMapper.insert(admission);
        reg = rows.order(tenant, outpatientNo, "10", "5");
        paid = rows.pay(reg, checker, 20);
        pending = rows.pay(rows.order(tenant, outpatientNo, "51", "40"), checker, 10);
    }

    @Test
    void recordsDetailsSummariesAndExports() throws Exception {
        String page = "{\"current\":1,\"size\":10}";
        // Total 2 counts both payments. Filtering on status 20 leaves only the paid one, whose
        // nested detail list holds the registration order.
        mockMvc.perform(call("/v1/paymentRecords", page)).andExpect(jsonPath("$.data.total").value(2));
        mockMvc.perform(call("/v1/paymentRecords", "{\"paymentStatus\":20}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].paymentMethod").value("付款码支付"))
                .andExpect(jsonPath("$.data.records[0].detailsList[0].orderTypeName").value("挂号费"));
        // The detail listing expects a single row, the pay operation on the registration order;
        // the pending payment adds none.
        mockMvc.perform(call("/v1/paymentRecordsDetail", page))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].operationTypeName").value("支付"))
                .andExpect(jsonPath("$.data.records[0].orderTypeName").value("挂号费"));
        // In the department summary, guaHao and the total are both 5, the paid registration
        // amount; the pending 40 is not counted.
        mockMvc.perform(call("/v1/paymentRecordsByDept", page))
                .andExpect(jsonPath("$.data.records[0].data[0].deptName").value("内科"))
                .andExpect(jsonPath("$.data.records[0].data[0].guaHao").value(5))
                .andExpect(jsonPath("$.data.records[0].total.total").value(5));
        // Grouping by doctor returns the doctor name set on the admission.
        mockMvc.perform(call("/v1/paymentRecordsByDept", "{\"groupType\":\"doctor\"}"))
                .andExpect(jsonPath("$.data.records[0].data[0].doctorName").value("王医生"));
        // Each export is checked only for a Content-Disposition header naming an xlsx file, not
        // for its sheet contents.
        for (String export : new String[]{"/v1/paymentRecordsByDeptExport", "/v1/paymentRecords/export", "/v1/paymentRecordsDetails/export"}) {
            mockMvc.perform(call(export, page)).andExpect(header().string("Content-Disposition", Matchers.containsString("xlsx")));
        }
        // The first checker option's value is the header user id, and the payment status option
        // list has exactly 8 entries.
        mockMvc.perform(call("/v1/paymentRecordsDetails", "{}"))
                .andExpect(jsonPath("$.data.checkerList[0].value").value(checker))
                .andExpect(jsonPath("$.data.paymentStatusList.length()").value(8));
        // In the day settlement the fee detail and overall total hold only the paid 5, and
        // selfCount is 1 for that one payment. The expected checker name is not the userName
        // header that call sends.
        mockMvc.perform(call("/v1/outpatientDaySettlement", "{}"))
                .andExpect(jsonPath("$.data.feeDetail.guaHao").value(5))
                .andExpect(jsonPath("$.data.checkerName").value("收费员"))
                .andExpect(jsonPath("$.data.selfSettlementRes.selfCount").value(1))
                .andExpect(jsonPath("$.data.totalSettlementRes.totalAmount").value(5));
        // 收费员只能看自己的日结
        mockMvc.perform(call("/v1/outpatientDaySettlement", "{\"checkerId\":" + (checker + 1) + "}"))
                .andExpect(jsonPath("$.data.selfSettlementRes.selfCount").value(1));
        // getTollCollector is a GET with only the tenant and user id headers. Under the same
        // tenant, userId 1 yields at least one collector while userId 5 yields an empty list.
        mockMvc.perform(get("/outOrderPayment/v1/getTollCollector").header("tenantId", tenant).header("userId", 1))
                .andExpect(jsonPath("$.data[0].userName").value("收费员"));
        mockMvc.perform(get("/outOrderPayment/v1/getTollCollector").header("tenantId", tenant).header("userId", 5))
                .andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void onePaymentOrder() throws Exception {
        // The paid payment holds one order and one record of the pay operation.
        mockMvc.perform(call("/v1/paymentRecordItemDetails", payOrder(paid)))
                .andExpect(jsonPath("$.data.payment.paymentStatusStr").value("已支付"))
                .andExpect(jsonPath("$.data.orderList.length()").value(1))
                .andExpect(jsonPath("$.data.recordList[0].operationTypeName").value("支付"));
        mockMvc.perform(call("/v1/paymentDetails", payOrder(paid))).andExpect(jsonPath("$.data.name").value("张三"));
        // Looked up by order number, the registration order resolves to its paid payment order.
        mockMvc.perform(call("/v1/queryPaymentOrder", "{\"orderNo\":\"" + reg.getOrderNo() + "\"}"))
                .andExpect(jsonPath("$.data.paymentStatusName").value("已支付"))
                .andExpect(jsonPath("$.data.orderList[0].orderNo").value(reg.getOrderNo()));
        // With the first payment paid, the pending lookup by outpatient number returns the
        // status-10 payment.
        mockMvc.perform(call("/v1/queryPendingPaymentOrder", "{\"outpatientNo\":\"" + reg.getOutpatientNo() + "\"}"))
                .andExpect(jsonPath("$.data.payOrderNo").value(pending.getPayOrderNo()));
        // The remark change is confirmed by reading it back through the payment list's payOrderNo
        // filter.
        mockMvc.perform(call("/v1/changeRemarks", "{\"payOrderNo\":\"" + paid.getPayOrderNo() + "\",\"remark\":\"补打\"}"))
                .andExpect(jsonPath("$.data").value("修改成功"));
        mockMvc.perform(call("/v1/paymentRecords", "{\"payOrderNo\":\"" + paid.getPayOrderNo() + "\"}"))
                .andExpect(jsonPath("$.data.records[0].remark").value("补打"));
        mockMvc.perform(call("/v1/paymentRecordItemDetailsPrint", payOrder(paid)))
                .andExpect(jsonPath("$.data.deptName").value("内科"))
                .andExpect(jsonPath("$.data.itemList[0].itemName").value("挂号费"));
        mockMvc.perform(call("/v1/paymentRecordItemPrint", payOrder(paid)))
                .andExpect(jsonPath("$.data.itemList[0].totalAmount").value(5));
        // MyBatis-Plus selectOne expects at most one record row for the registration order. Its
        // transaction number is then used to find that same record through the GET lookup.
        String transactionNumber = recordMapper.selectOne(Wrappers.lambdaQuery(OutOrderPaymentRecord.class)
                .eq(OutOrderPaymentRecord::getOrderNo, reg.getOrderNo())).getTransactionNumber();
        mockMvc.perform(get("/outOrderPayment/v1/queryRecordByNumber").header("tenantId", tenant).param("transactionNumber", transactionNumber))
                .andExpect(jsonPath("$.data[0].orderNo").value(reg.getOrderNo()));
    }

    @Test
    void emptyMissingOrWrongState() throws Exception {
        mockMvc.perform(call("/v1/paymentDetails", "{}")).andExpect(jsonPath("$.msg").value("支付单号不能为空！"));
        mockMvc.perform(call("/v1/paymentRecordItemDetails", "{\"payOrderNo\":\"none\"}")).andExpect(jsonPath("$.msg").value("找不到支付单！"));
        // A body holding the pending payment's number is refused as unpaid. An unknown order
        // number only yields code 201, compared as a string.
        mockMvc.perform(call("/v1/queryPaymentOrder", payOrder(pending))).andExpect(jsonPath("$.msg").value("该支付单未支付！"));
        mockMvc.perform(call("/v1/queryPaymentOrder", "{\"orderNo\":\"none\"}")).andExpect(jsonPath("$.code").value("201"));
        // Asking for a pending payment with the paid payment's number is refused.
        mockMvc.perform(call("/v1/queryPendingPaymentOrder", "{\"payOrderNo\":\"" + paid.getPayOrderNo() + "\"}"))
                .andExpect(jsonPath("$.msg").value("没有待支付的支付单！"));
        // A start time later than the end time is rejected with its own message.
        mockMvc.perform(call("/v1/outpatientDaySettlement", "{\"startTime\":\"2024-02-02 00:00:00\",\"endTime\":\"2024-02-01 00:00:00\"}"))
                .andExpect(jsonPath("$.msg").value("开始时间不能晚于结束时间！"));
        mockMvc.perform(get("/outOrderPayment/v1/queryRecordByNumber").header("tenantId", tenant).param("transactionNumber", "none"))
                .andExpect(jsonPath("$.msg").value("找不到该交易号的支付记录！"));
    }
}
