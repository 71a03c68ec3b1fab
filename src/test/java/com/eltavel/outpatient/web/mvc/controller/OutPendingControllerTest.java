/*
 * Exercises the pending-account and pending-project endpoints over MockMvc inside the full Spring
 * Boot context, and seeds through the mappers the rows the API does not create. Every request and
 * seeded row carries the instance's random tenant id, and contract and pay-order numbers are built
 * from it so each test works on its own numbers. Setup runs in a fixed order: contract() inserts
 * the signing enterprise, saveProject() creates a project under it through the API and reads back
 * its generated number, and pendingRecord() adds a 100 pending row to that project. Assertions
 * read only the JSON body, either $.data on success or $.msg on a handled error.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.pending.OutEnterprise;
import com.eltavel.outpatient.api.model.pending.OutPendingAccountRecords;
import com.eltavel.outpatient.data.repository.OutEnterpriseMapper;
import com.eltavel.outpatient.data.repository.OutOrderPaymentMapper;
import com.eltavel.outpatient.data.repository.OutPendingAccountRecordsMapper;
import com.jayway.jsonpath.JsonPath;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class OutPendingControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private OutEnterpriseMapper outEnterpriseMapper;

    @Autowired
    private OutPendingAccountRecordsMapper outPendingAccountRecordsMapper;

    @Autowired
    private OutOrderPaymentMapper outOrderPaymentMapper;

    /**
     * JUnit builds a new instance for each test method by default, so each test gets its own
     * tenant; nextInt excludes its upper bound, giving 100000 to 999998. With tenant 123456 the
     * contract number becomes C123456 and the first pay order ZF123456.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * Sends the tenant, user id and a percent-encoded user name as headers with a JSON body. No
     * HTTP status is checked, so callers must assert on $.data or $.msg to tell success from a
     * handled error.
     */
    private ResultActions call(String url, String body) throws Exception {
        return mockMvc.perform(post(url).header("tenantId", tenant).header("userId", "3").header("userName", "%E5%BC%A0%E4%B8%89")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Inserts an active signing enterprise directly, since no endpoint here creates one. The
     * contract number depends only on the tenant, so a second call in the same test would insert
     * another enterprise with the same number.
     */
    private String contract() {
        OutEnterprise enterprise = new OutEnterprise();
        enterprise.setTenantId(tenant);
        enterprise.setContractNo("C" + tenant);
        enterprise.setSigningName("甲公司");
        enterprise.setStatus(1);
        outEnterpriseMapper.insert(enterprise);
        return enterprise.getContractNo();
    }

    /**
     * The save response carries only a confirmation text, so the generated project number is found
     * by querying the contract's projects and filtering on the name. Project names must be unique
     * within the contract for this to yield a single number.
     */
    private String saveProject(String contractNo, String name) throws Exception {
        call("/outPendingItems/v1/savePendingItems", "{\"contractNo\":\"" + contractNo + "\",\"projectName\":\"" + name + "\"}")
                .andExpect(jsonPath("$.data").value("保存完成"));
        String res = call("/outPendingItems/v1/queryPendingItems", "{\"contractNo\":\"" + contractNo + "\"}")
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The filter yields a JSON array, so toString gives text like ["P1"], and the regex strips
        // brackets and quotes to leave P1; two matches would leave P1,P2.
        return JsonPath.read(res, "$.data[?(@.projectName == '" + name + "')].projectNo").toString().replaceAll("[\\[\\]\"]", "");
    }

    /**
     * Inserts a pending row of 100 for the project and pay order and returns the entity, whose id
     * set by the insert is what updatePendingAccountRecords later targets.
     */
    private OutPendingAccountRecords pendingRecord(String projectNo, String payOrderNo) {
        OutPendingAccountRecords record = new OutPendingAccountRecords();
        record.setTenantId(tenant);
        record.setProjectNo(projectNo);
        record.setPayOrderNo(payOrderNo);
        record.setPatientName("李四");
        record.setPendingAmount(new BigDecimal("100"));
        record.setStatus(1);
        outPendingAccountRecordsMapper.insert(record);
        return record;
    }

    /**
     * One project goes through listing, charging, refunding and invoicing, and each balance check
     * depends on the calls before it.
     */
    @Test
    void projectsChargesRefundsAndRecords() throws Exception {
        String contractNo = contract();
        String projectNo = saveProject(contractNo, "体检");
        OutPendingAccountRecords record = pendingRecord(projectNo, "ZF" + tenant);

        // The search fragment matches part of the project name, and pendingCount 1 is the row from
        // pendingRecord.
        call("/outPending/v1/pendingAccountManagement", "{\"current\":1,\"size\":10,\"contractNo\":\"" + contractNo + "\",\"search\":\"体\"}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].signingName").value("甲公司"))
                .andExpect(jsonPath("$.data.records[0].pendingCount").value(1));
        // Balance is 0 here although a 100 pending row exists. That row went straight into the
        // table, whereas in the change test the same 100, moved in through changePendingAccounts,
        // gives a balance of -100.
        call("/outPending/v1/pendingAccountDetails", "{\"projectNo\":\"" + projectNo + "\"}")
                .andExpect(jsonPath("$.data.projectName").value("体检"))
                .andExpect(jsonPath("$.data.balance").value(0));

        call("/outPending/v1/charge", "{\"projectNo\":\"" + projectNo + "\",\"feeItemsList\":[{\"paymentMethod\":1,\"actualPayment\":50}]}")
                .andExpect(jsonPath("$.data").value("完成"));
        call("/outPending/v1/refunds", "{\"projectNo\":\"" + projectNo + "\",\"remark\":\"多收\",\"feeItemsList\":[{\"paymentMethod\":1,\"actualPayment\":20}]}")
                .andExpect(jsonPath("$.data").value("完成"));
        // A refund of 100 exceeds the 30 left and is rejected with the balance message, even
        // though its fee item has no payment method. The checks that follow show it changed
        // nothing.
        call("/outPending/v1/refunds", "{\"projectNo\":\"" + projectNo + "\",\"remark\":\"多收\",\"feeItemsList\":[{\"actualPayment\":100}]}")
                .andExpect(jsonPath("$.msg").value("退费金额不能大于剩余余额！"));
        // Worked: 50 paid minus 20 refunded gives 30, the same as before the rejected refund.
        call("/outPending/v1/pendingAccountDetails", "{\"projectNo\":\"" + projectNo + "\"}")
                .andExpect(jsonPath("$.data.balance").value(30))
                .andExpect(jsonPath("$.data.paymentAmount").value(50))
                .andExpect(jsonPath("$.data.refundAmount").value(20));
        // Only the charge and the accepted refund are listed, so total is 2. The refund is the
        // record with paymentStatus 30 and it carries a negative amount. Each record nests its
        // payment methods as a list.
        call("/outPending/v1/queryRepaymentRecords", "{\"projectNo\":\"" + projectNo + "\",\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.records[?(@.paymentStatus == 30)].actualPayment").value(-20.0))
                .andExpect(jsonPath("$.data.records[0].paymentMethod[0].actualPayment").exists());

        call("/outPending/v1/queryPendingAccountRecords", "{\"projectNo\":\"" + projectNo + "\",\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].patientName").value("李四"));
        // Invoicing 200 against a pending amount of 100 is rejected, while 80 on the next call is
        // within it and is accepted.
        call("/outPending/v1/updatePendingAccountRecords", "{\"updateSigningList\":[{\"id\":" + record.getId() + ",\"invoicingStatus\":1,\"invoicingAmount\":200}]}")
                .andExpect(jsonPath("$.msg").value("开票金额不能大于挂账金额！"));
        call("/outPending/v1/updatePendingAccountRecords", "{\"updateSigningList\":[{\"id\":" + record.getId() + ",\"invoicingStatus\":1,\"invoicingAmount\":80}]}")
                .andExpect(jsonPath("$.data").value("完成！"));
        // Filtering on invoicingStatus 1 returns the updated row, which shows the 80 was stored.
        call("/outPending/v1/queryPendingAccountRecords", "{\"projectNo\":\"" + projectNo + "\",\"invoicingStatus\":1,\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.records[0].invoicingAmount").value(80));
    }

    /**
     * A pending row is moved between two projects of one contract, and project state changes then
     * limit what can be moved or found.
     */
    @Test
    void changePendingAccountsAndProjectStates() throws Exception {
        String contractNo = contract();
        String from = saveProject(contractNo, "甲项目");
        String to = saveProject(contractNo, "乙项目");
        String payOrderNo = "ZF" + tenant + "2";
        pendingRecord(from, payOrderNo);
        // A payment row for the pay order has to exist, since handledMistakes shows that an
        // unknown pay order is refused with a lookup error.
        OutOrderPayment payment = new OutOrderPayment();
        payment.setTenantId(tenant);
        payment.setPayOrderNo(payOrderNo);
        payment.setStatus(1);
        outOrderPaymentMapper.insert(payment);

        // After the move the target reads pending 100 and balance -100, and the source reads -100
        // rather than 0.
        call("/outPending/v1/changePendingAccounts", "{\"payOrderNo\":\"" + payOrderNo + "\",\"projectNo\":\"" + to + "\"}")
                .andExpect(jsonPath("$.data").value("操作完成"));
        call("/outPending/v1/pendingAccountDetails", "{\"projectNo\":\"" + to + "\"}")
                .andExpect(jsonPath("$.data.pendingAmount").value(100))
                .andExpect(jsonPath("$.data.balance").value(-100));
        call("/outPending/v1/pendingAccountDetails", "{\"projectNo\":\"" + from + "\"}")
                .andExpect(jsonPath("$.data.pendingAmount").value(-100));
        // 转到它已在的项目：金额不变
        call("/outPending/v1/changePendingAccounts", "{\"payOrderNo\":\"" + payOrderNo + "\",\"projectNo\":\"" + to + "\"}")
                .andExpect(jsonPath("$.data").value("操作完成"));
        call("/outPending/v1/pendingAccountDetails", "{\"projectNo\":\"" + to + "\"}")
                .andExpect(jsonPath("$.data.pendingAmount").value(100));
        // The moved row is now listed under the target project with that project's name and with a
        // checker name filled in.
        call("/outPending/v1/queryPendingAccountRecords", "{\"projectNo\":\"" + to + "\",\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.records[0].projectName").value("乙项目"))
                .andExpect(jsonPath("$.data.records[0].checkerName").value("张三"));

        // 禁用后不能转入，状态值不存在时报错，删除后查不到
        call("/outPendingItems/v1/updateStatePendingItems", "{\"projectNo\":\"" + from + "\",\"state\":2}")
                .andExpect(jsonPath("$.data").value("完成"));
        // Project from was set to state 2 just above, so moving into it is refused; state 9 is not
        // a known state and is rejected.
        call("/outPending/v1/changePendingAccounts", "{\"payOrderNo\":\"" + payOrderNo + "\",\"projectNo\":\"" + from + "\"}")
                .andExpect(jsonPath("$.msg").value("所选项目当前禁用！"));
        call("/outPendingItems/v1/updateStatePendingItems", "{\"projectNo\":\"" + from + "\",\"state\":9}")
                .andExpect(jsonPath("$.msg").value("状态不存在！"));
        // Filtering the management list by status 2 finds one project, the one just disabled.
        call("/outPending/v1/pendingAccountManagement", "{\"current\":1,\"size\":10,\"contractNo\":\"" + contractNo + "\",\"status\":2}")
                .andExpect(jsonPath("$.data.total").value(1));
        // 编辑禁用的项目是修改它，不另建
        call("/outPendingItems/v1/savePendingItems", "{\"contractNo\":\"" + contractNo + "\",\"projectNo\":\"" + from + "\",\"projectName\":\"甲项目改\"}")
                .andExpect(jsonPath("$.data").value("保存完成"));
        // Two projects remain, so the save that carried a projectNo edited from instead of adding
        // one. The filter returns a list, hence hasItem rather than value.
        call("/outPendingItems/v1/queryPendingItems", "{\"contractNo\":\"" + contractNo + "\"}")
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[?(@.projectNo == '" + from + "')].projectName").value(org.hamcrest.Matchers.hasItem("甲项目改")));
        // State 0 removes the project, and its details lookup then reports the project number as
        // unknown.
        call("/outPendingItems/v1/updateStatePendingItems", "{\"projectNo\":\"" + from + "\",\"state\":0}")
                .andExpect(jsonPath("$.data").value("完成"));
        call("/outPending/v1/pendingAccountDetails", "{\"projectNo\":\"" + from + "\"}")
                .andExpect(jsonPath("$.msg").value("项目编码不存在"));
    }

    /**
     * Each call sends missing or unknown input and expects a specific validation message; no rows
     * are seeded for this test.
     */
    @Test
    void handledMistakes() throws Exception {
        call("/outPending/v1/pendingAccountManagement", "{}").andExpect(jsonPath("$.msg").value("页码不能为空"));
        call("/outPending/v1/pendingAccountDetails", "{}").andExpect(jsonPath("$.msg").value("项目编码不能为空！"));
        call("/outPending/v1/charge", "{\"projectNo\":\"1\"}").andExpect(jsonPath("$.msg").value("费用项目不能为空！"));
        call("/outPending/v1/refunds", "{\"projectNo\":\"1\"}").andExpect(jsonPath("$.msg").value("退款原因不能为空！"));
        call("/outPending/v1/updatePendingAccountRecords", "{}").andExpect(jsonPath("$.msg").value("编码不能为空！"));
        // No payment row exists for the pay order none, so the payment lookup error is returned.
        call("/outPending/v1/changePendingAccounts", "{\"payOrderNo\":\"none\",\"projectNo\":\"1\"}")
                .andExpect(jsonPath("$.msg").value("支付订单查询异常！"));
        call("/outPendingItems/v1/queryPendingItems", "{}").andExpect(jsonPath("$.msg").value("签约编码不能为空！"));
        call("/outPendingItems/v1/savePendingItems", "{\"contractNo\":\"none\"}").andExpect(jsonPath("$.msg").value("签约单位不存在"));
        call("/outPendingItems/v1/updateStatePendingItems", "{\"projectNo\":\"none\",\"state\":1}").andExpect(jsonPath("$.msg").value("项目不存在！"));
    }
}
