/*
 * Spring Boot integration tests that drive the outpatient order endpoints through MockMvc and
 * check fields of the JSON replies. Each test first seeds rows through the mappers and the
 * BillingRows helper, then posts JSON under this instance's random tenant header. One test covers
 * fee lists, details and lookups for a single visit. One walks a payment update before and after
 * the gateway reports the trade paid. One checks the messages returned for empty, unknown or
 * wrong-status input.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.util.HttpUtils;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;

import java.math.BigDecimal;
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
class OutOrderControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private BillingRows rows;
    @Autowired
    private AdmissionMapper admissionMapper;
    @Autowired
    private OutPrescriptionMapper prescriptionMapper;
    @Autowired
    private OutPrescriptionDrugMapper drugMapper;
    @Autowired
    private OutOrderMapper orderMapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);
    private final int patientId = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * All JSON calls go through here, so each one carries this instance's tenantId header and a
     * JSON content type under the /outOrder prefix.
     */
    private MockHttpServletRequestBuilder call(String url, String body) {
        return post("/outOrder" + url).header("tenantId", tenant).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void feeListsDetailsAndOrderLookups() throws Exception {
        // The outpatient number is the key that ties the admission, the three orders and the
        // prescription together. The admission supplies the patient name and department that the
        // fee endpoints return.
        String outpatientNo = BillingRows.no("MZ");
        AdmissionEntity admission = new AdmissionEntity();
        admission.setTenantId(tenant);
        admission.setOutpatientNo(outpatientNo);
        admission.setPatientId(patientId);
        admission.setPatientName("李四");
        admission.setDeptName("内科");
        admissionMapper.insert(admission);
        // Three orders are created for the visit. The first, amount 5, is paid by a status-20
        // payment; the other two, 24 and 40, stay unpaid. The drug order is kept so its
        // prescription and order numbers can drive the later lookups.
        rows.pay(rows.order(tenant, outpatientNo, "10", "5"), 1, 20);
        OutOrder drug = rows.order(tenant, outpatientNo, "20", "24");
        rows.order(tenant, outpatientNo, "51", "40");
        // The prescription reuses the drug order's prescription number, and its mainId is M plus
        // the patient id, which is the value the queryByMainIdAndOutNo call searches for.
        OutPrescription prescription = new OutPrescription();
        prescription.setTenantId(tenant);
        prescription.setPrescriptionNo(drug.getPrescriptionNo());
        prescription.setMainId("M" + patientId);
        prescription.setOutpatientNo(outpatientNo);
        prescriptionMapper.insert(prescription);
        // One drug line of 2 units at 12 each gives a total of 24, matching the drug order's
        // amount. queryFeeDetailsByProjectID later returns this line's name and unit.
        OutPrescriptionDrug d = new OutPrescriptionDrug();
        d.setPrescriptionNo(drug.getPrescriptionNo());
        d.setDrugName("布洛芬");
        d.setQuantity(new BigDecimal("2"));
        d.setQuantityUnit("盒");
        d.setDrugPriceAmount(new BigDecimal("12"));
        d.setTotalDrugAmount(new BigDecimal("24"));
        d.setStatus(1);
        drugMapper.insert(d);
        String byNo = "{\"outpatientNo\":\"" + outpatientNo + "\"}";

        // Worked totals: pendingAmount 64 is 24 + 40 from the two unpaid orders, and paidAmount 5
        // is the paid first order. Total is 1 because the random tenant holds only this one visit.
        mockMvc.perform(call("/v1/feeManagement", byNo))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].patientName").value("李四"))
                .andExpect(jsonPath("$.data.records[0].pendingAmount").value(64))
                .andExpect(jsonPath("$.data.records[0].paidAmount").value(5));
        // A matching name combined with paymentStatus 10 still finds the visit, while a name that
        // does not match gives zero rows.
        mockMvc.perform(call("/v1/feeManagement", "{\"patientName\":\"李四\",\"paymentStatus\":10}")).andExpect(jsonPath("$.data.total").value(1));
        mockMvc.perform(call("/v1/feeManagement", "{\"patientName\":\"王\"}")).andExpect(jsonPath("$.data.total").value(0));
        // orderCount 2 and totalAmount 64 count only the two unpaid orders; the paid order is left
        // out.
        mockMvc.perform(call("/v1/queryFeeDetails", byNo))
                .andExpect(jsonPath("$.data.deptName").value("内科"))
                .andExpect(jsonPath("$.data.orderCount").value(2))
                .andExpect(jsonPath("$.data.totalAmount").value(64));
        mockMvc.perform(call("/v1/queryFeeDetailsByPatientId", "{\"patientId\":" + patientId + "}"))
                .andExpect(jsonPath("$.data.orderList.length()").value(2));
        // The orderNo field carries the prescription number here. Only the drug order shares that
        // number, so one order comes back.
        mockMvc.perform(call("/v1/wisQueryFeeDetailsByOrderNo", "{\"orderNo\":\"" + drug.getPrescriptionNo() + "\"}"))
                .andExpect(jsonPath("$.data.orderCount").value(1))
                .andExpect(jsonPath("$.data.orderList[0].orderTypeName").value("西药费"));
        // Only the status-20 payment is listed, and its single order is the registration fee.
        mockMvc.perform(call("/v1/queryFeePaidDetails", byNo))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].paymentStatusName").value("已支付"))
                .andExpect(jsonPath("$.data[0].orderList[0].orderTypeName").value("挂号费"));
        mockMvc.perform(call("/v1/queryFeeDetailsByProjectID", "{\"orderNo\":\"" + drug.getOrderNo() + "\"}"))
                .andExpect(jsonPath("$.data[0].itemName").value("布洛芬"))
                .andExpect(jsonPath("$.data[0].unit").value("盒"));
        mockMvc.perform(call("/v1/queryByPresNoAndOutNo", "{\"prescriptionNo\":\"" + drug.getPrescriptionNo() + "\",\"outpatientNo\":\"" + outpatientNo + "\"}"))
                .andExpect(jsonPath("$.data[0].orderNo").value(drug.getOrderNo()));
        mockMvc.perform(call("/v1/queryByMainIdAndOutNo", "{\"mainId\":\"M" + patientId + "\"}"))
                .andExpect(jsonPath("$.data.length()").value(1));
        // This lookup is a GET with a query parameter rather than a JSON body, so it sets the
        // tenant header itself instead of going through call.
        mockMvc.perform(get("/outOrder/v1/queryByWaitPayByPatientId").header("tenantId", tenant).param("patientId", String.valueOf(patientId)))
                .andExpect(jsonPath("$.data[0].outpatientNo").value(outpatientNo))
                .andExpect(jsonPath("$.data[0].orderCount").value(2));
    }

    /**
     * This test uses the fixed outpatient number MZ5 with no admission row. The payment starts at
     * status 10 and is checked against the gateway both before and after it is marked paid.
     */
    @Test
    void paymentUpdateNeedsTheGatewaysPaidAnswer() throws Exception {
        OutOrder order = rows.order(tenant, "MZ5", "51", "40");
        OutOrderPayment payment = rows.pay(order, 1, 10);
        String body = "{\"payOrderNo\":\"" + payment.getPayOrderNo() + "\"}";
        // The gateway's pre-pay endpoint is called without a tenant header and must report NOTPAY,
        // so the first update is refused as unconfirmed by the platform.
        mockMvc.perform(post("/icbc/prePay").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.tradeStatus").value("NOTPAY"));
        mockMvc.perform(call("/paymentOrderUpdate", body)).andExpect(jsonPath("$.msg").value("支付平台未确认支付！"));

        // 测试自己的调用：在支付网关替身上把该交易置为已支付
        HttpUtils.doPost("http://localhost:8896/outside/icbc/test/markPaid", "{\"orderSeq\":\"" + payment.getPayOrderNo() + "\"}",
                "UTF-8", "application/json");
        // Once the gateway reports the trade paid, the update succeeds and the order's status
        // becomes 20. A third call is refused as already paid, so the update cannot be applied
        // twice.
        mockMvc.perform(call("/paymentOrderUpdate", body)).andExpect(jsonPath("$.data").value("更新成功"));
        assertThat(orderMapper.selectById(order.getId()).getPaymentStatus()).isEqualTo(20);
        mockMvc.perform(call("/paymentOrderUpdate", body)).andExpect(jsonPath("$.msg").value("该支付单已支付！"));
        // MZ5 is shared with other tests and runs, so the filter picks this payment by its number.
        // Spring's matcher needs the filter to yield exactly one match, and compares that element
        // to 40.0.
        mockMvc.perform(call("/v1/queryFeePaidDetails", "{\"outpatientNo\":\"MZ5\"}"))
                .andExpect(jsonPath("$.data[?(@.payOrderNo=='" + payment.getPayOrderNo() + "')].actualPayment").value(40.0));
    }

    /**
     * Each call leaves out or misstates one required value and expects the matching message in
     * msg.
     */
    @Test
    void emptyOrMissingInput() throws Exception {
        mockMvc.perform(call("/v1/queryFeeDetails", "{}")).andExpect(jsonPath("$.msg").value("门诊号不能为空！"));
        // An outpatient number that has no admission fails separately from an empty one, with its
        // own message.
        mockMvc.perform(call("/v1/queryFeeDetails", "{\"outpatientNo\":\"none\"}")).andExpect(jsonPath("$.msg").value("找不到就诊记录！"));
        mockMvc.perform(call("/v1/queryFeeDetailsByPatientId", "{}")).andExpect(jsonPath("$.msg").value("患者id不能为空！"));
        mockMvc.perform(call("/v1/queryFeePaidDetails", "{}")).andExpect(jsonPath("$.msg").value("门诊号不能为空！"));
        mockMvc.perform(call("/v1/wisQueryFeeDetailsByOrderNo", "{\"orderNo\":\"none\"}")).andExpect(jsonPath("$.msg").value("找不到待收费订单！"));
        mockMvc.perform(call("/v1/queryFeeDetailsByProjectID", "{}")).andExpect(jsonPath("$.msg").value("订单号不能为空！"));
        // An order number that is present but unknown is reported differently from a missing one.
        mockMvc.perform(call("/v1/queryFeeDetailsByProjectID", "{\"orderNo\":\"none\"}")).andExpect(jsonPath("$.msg").value("找不到订单！"));
        mockMvc.perform(call("/v1/queryByPresNoAndOutNo", "{}")).andExpect(jsonPath("$.msg").value("处方号不能为空！"));
        mockMvc.perform(call("/v1/queryByMainIdAndOutNo", "{}")).andExpect(jsonPath("$.msg").value("病历主id不能为空！"));
        mockMvc.perform(call("/paymentOrderUpdate", "{}")).andExpect(jsonPath("$.msg").value("支付单号不能为空！"));
        mockMvc.perform(call("/paymentOrderUpdate", "{\"payOrderNo\":\"none\"}")).andExpect(jsonPath("$.msg").value("找不到支付单！"));
        // The payment is created with status 40 and exists, yet the update refuses to move it to
        // paid, so the current status is checked before updating.
        OutOrderPayment expired = rows.pay(rows.order(tenant, "MZ5", "51", "1"), 1, 40);
        mockMvc.perform(call("/paymentOrderUpdate", "{\"payOrderNo\":\"" + expired.getPayOrderNo() + "\"}"))
                .andExpect(jsonPath("$.msg").value("当前支付状态不可更新为已支付！"));
    }
}
