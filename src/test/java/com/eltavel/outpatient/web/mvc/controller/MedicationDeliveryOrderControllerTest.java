/*
 * Drives the medication delivery order endpoints through MockMvc against rows seeded by DrugRows.
 * Each test builds a patient, a prescription, its drugs and a pending order under a random tenant,
 * then posts JSON and checks both the response and the medication_delivery_order row. The main
 * flow sends an order, confirms that the outside order list on port 8896 received it with its
 * drugs, then lists, fetches, exports, receives a shipment and cancels twice. Other tests cover a
 * refused order that is sent again, the /test endpoint, and the validation messages.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.client.RestTemplate;

/**
 * 送药订单：向南华（stand-in）下单、取消，接收发货信息。/test 向 localhost:8895/outpatient-service 上的本服务自身发请求，
 * 所以本类在固定端口上起服务。这是另一个上下文，与其他测试的上下文同在一个 JVM：RocketMQ 的环境名（主题、消费组的后缀）
 * 和生产者组另取，免得与它们的消费组、生产者组重名。
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"rocketmq.environment.name=medication-delivery-test", "rocketmq.producer.group=medication-delivery-test-producer"})
@AutoConfigureMockMvc
class MedicationDeliveryOrderControllerTest {

    @Autowired
    private MockMvc mockMvc;

    // Seeds patients, prescriptions, drugs and orders; its jdbc field is also used directly for
    // raw reads and updates.
    @Autowired
    private DrugRows rows;

    // Random tenant id from 100000 to 999998, drawn once per test instance. Every seeded row,
    // header and row() lookup is scoped by it, so orders from other tests in the shared database
    // stay out of view; the list total of 1 in the first test depends on this.
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    // Posts JSON to /medicationDeliveryOrder/{path} with the tenantId header. The shipment
    // callback in the first test skips this helper and sends no tenant header.
    private ResultActions post(String path, String body) throws Exception {
        return mockMvc.perform(MockMvcRequestBuilders.post("/medicationDeliveryOrder/" + path).header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /** 待下单的送药订单，处方药品为给定三方编码的药品；返回订单 id */
    private int order(String orderNo, String... thirdCodes) {
        // The prescription number returned here links the drug rows to the order row.
        int patient = rows.patient(tenant, "张三丰", "13800001111", "360102199001011234", "江西省 南昌市 东湖区", null, null);
        String prescriptionNo = rows.prescription(tenant, patient, 1, "王医生", LocalDate.now(), 20);
        // One drug row per third-party code. The first test passes two codes and later expects a
        // two-item drugList.
        for (String code : thirdCodes) {
            rows.drug(tenant, prescriptionNo, "药品" + code, code, "腹透药房", "百特", 10, "25.00");
        }
        // The order row starts with is_finish '0' and no status, and tenant_id is stored as a
        // string. The value rows.insert returns is used as the id for
        // searchMedicationDeliveryOrderByOne.
        return rows.insert("INSERT INTO medication_delivery_order (tenant_id, order_no, prescription_no, is_finish) VALUES (?, ?, ?, '0')",
                String.valueOf(tenant), orderNo, prescriptionNo);
    }

    // Reads the whole order row as a column map, matched by order number and the string form of
    // the tenant. queryForMap throws unless exactly one row matches.
    private Map<String, Object> row(String orderNo) {
        return rows.jdbc.queryForMap("SELECT * FROM medication_delivery_order WHERE order_no = ? AND tenant_id = ?", orderNo, String.valueOf(tenant));
    }

    @Test
    void anOrderIsSentListedExportedShippedAndCancelled() throws Exception {
        String orderNo = DrugRows.no("SY");
        int id = order(orderNo, "NH-FT-001", "NH-FT-002");
        // takeType 2 with a full address is the delivery case. After a successful send the row is
        // expected to show status 0, nanhua_type 1, the buyer name and phone copied into
        // buyer_name and patient_phone, and pay_type 1.
        post("saveMedicationDeliveryOrder", "{\"orderNo\":\"" + orderNo + "\",\"takeType\":\"2\",\"wayType\":\"1\",\"buyerName\":\"李四\","
                + "\"buyerPhone\":\"13900002222\",\"provinceName\":\"江西省\",\"cityName\":\"南昌市\",\"districtName\":\"东湖区\",\"buyerAddress\":\"八一大道1号\"}")
                .andExpect(jsonPath("$.code").value("200"));
        assertThat(row(orderNo)).containsEntry("status", "0").containsEntry("nanhua_type", 1).containsEntry("buyer_name", "李四")
                .containsEntry("patient_phone", "13900002222").containsEntry("pay_type", "1");
        // Asks the outside order list on port 8896 what it received for this order number: exactly
        // one order that carries both drugs.
        List<?> sent = new RestTemplate().getForObject("http://localhost:8896/outside/nanhua/api/Order/list?orderNo=" + orderNo, List.class);
        assertThat(sent).hasSize(1);
        assertThat((List<?>) ((Map<?, ?>) sent.get(0)).get("drugList")).hasSize(2);

        // The takeType 2 filter finds only this tenant's order, with drugList joined from its two
        // drug rows.
        post("searchMedicationDeliveryOrderList", "{\"current\":1,\"size\":10,\"takeType\":\"2\"}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].nanhuaType").value(1))
                .andExpect(jsonPath("$.data.list[0].drugList.length()").value(2));
        // The lookup needs both id and orderNo. drugList[0] is expected to be the first code
        // seeded.
        post("searchMedicationDeliveryOrderByOne", "{\"id\":" + id + ",\"orderNo\":\"" + orderNo + "\"}")
                .andExpect(jsonPath("$.data.buyerAddress").value("八一大道1号"))
                .andExpect(jsonPath("$.data.drugList[0].thirdCode").value("NH-FT-001"));
        // Only the size of the returned bytes is checked (more than 100), not the sheet content.
        byte[] xlsx = post("excelMedicationDeliveryOrder", "{\"orderNo\":\"" + orderNo + "\"}").andReturn().getResponse().getContentAsByteArray();
        assertThat(xlsx.length).isGreaterThan(100);

        // 南华回传发货信息
        mockMvc.perform(MockMvcRequestBuilders.post("/medicationDeliveryOrder/receiveMedicationDeliveryOrder").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"orderid\":\"" + orderNo + "\",\"status\":\"订单已发货\",\"express\":\"顺丰快递\",\"expressno\":\"SF1\"}"))
                .andExpect(jsonPath("$.resultCode").value(1000));
        // The shipment is expected to move the row to status 1 and store the tracking number.
        assertThat(row(orderNo)).containsEntry("status", "1").containsEntry("expressno", "SF1");

        // Cancelling sets status 2 and is_finish 1. A second cancel of the same order is refused,
        // and the message arrives in msg rather than data.
        post("cancelMedicationDeliveryOrder", "{\"orderNo\":\"" + orderNo + "\"}").andExpect(jsonPath("$.data").value("取消订单成功"));
        assertThat(row(orderNo)).containsEntry("status", "2").containsEntry("is_finish", "1");
        post("cancelMedicationDeliveryOrder", "{\"orderNo\":\"" + orderNo + "\"}").andExpect(jsonPath("$.msg").value("取消订单失败"));
    }

    @Test
    void aRefusedOrderIsMarkedFailedAndCanBeSentAgainForSelfPickup() throws Exception {
        String orderNo = DrugRows.no("SY");
        // A code missing from the outside catalogue makes the send fail.
        order(orderNo, "NOT-IN-CATALOGUE");
        String body = "{\"orderNo\":\"" + orderNo + "\",\"takeType\":\"1\"}";
        // takeType 1 needs no address. The refusal is expected to mark the row status 3 and
        // nanhua_type 3.
        post("saveMedicationDeliveryOrder", body).andExpect(jsonPath("$.msg").value("请求调用失败"));
        assertThat(row(orderNo)).containsEntry("status", "3").containsEntry("nanhua_type", 3);

        // Changing the drug to a catalogue code lets the same body succeed on a second send. This
        // shows that a failed order can be sent again.
        rows.jdbc.update("UPDATE out_prescription_drug SET third_code = 'NH-KF-001' WHERE third_code = 'NOT-IN-CATALOGUE' AND tenant_id = ?", tenant);
        post("saveMedicationDeliveryOrder", body).andExpect(jsonPath("$.code").value("200"));
        Map<String, Object> sent = row(orderNo);
        assertThat(sent).containsEntry("status", "0").containsEntry("nanhua_type", 1).containsEntry("take_type", "1");
        // A self-pickup send is expected to store a four-digit pickup code.
        assertThat(sent.get("order_take_self_code").toString()).matches("\\d{4}");
    }

    @Test
    void theTestEndpointPostsAShipmentToThisServiceItself() throws Exception {
        // The order number is fixed because the /test endpoint ships one particular order. The row
        // must exist under this tenant so that row() finds it.
        String orderNo = "1W202312132211110991131";
        order(orderNo, "NH-FT-001");
        // The body is empty. The expected express name and number come from the endpoint itself,
        // not from this test.
        post("test", "").andExpect(jsonPath("$.code").value("200"));
        assertThat(row(orderNo)).containsEntry("status", "1").containsEntry("express", "顺丰快递").containsEntry("expressno", "aaaa");
    }

    @Test
    void checksAnswerWithTheirErrors() throws Exception {
        String orderNo = DrugRows.no("SY");
        order(orderNo, "NH-FT-001");
        // A missing takeType is rejected before anything else is checked.
        post("saveMedicationDeliveryOrder", "{\"orderNo\":\"" + orderNo + "\"}").andExpect(jsonPath("$.msg").value("取货方式不能为空"));
        // Delivery with a buyer name but no phone or address is rejected.
        post("saveMedicationDeliveryOrder", "{\"orderNo\":\"" + orderNo + "\",\"takeType\":\"2\",\"buyerName\":\"李四\"}")
                .andExpect(jsonPath("$.msg").value("收货信息不能为空"));
        // An unknown order number is reported as missing.
        post("saveMedicationDeliveryOrder", "{\"orderNo\":\"NOPE\",\"takeType\":\"1\"}").andExpect(jsonPath("$.msg").value("订单号不存在"));
        // orderNo alone is refused because the lookup requires id as well.
        post("searchMedicationDeliveryOrderByOne", "{\"orderNo\":\"" + orderNo + "\"}").andExpect(jsonPath("$.msg").value("订单编号或id不能为空"));
        // Both fields are present, but id -1 with an unknown number matches nothing.
        post("searchMedicationDeliveryOrderByOne", "{\"id\":-1,\"orderNo\":\"NOPE\"}").andExpect(jsonPath("$.msg").value("订单不存在"));
        // The body is decoded as UTF-8 and searched as plain text, so the check does not depend on
        // which JSON field carries the failure.
        assertThat(new String(post("cancelMedicationDeliveryOrder", "{\"orderNo\":\"NOPE\"}").andReturn().getResponse().getContentAsByteArray(),
                StandardCharsets.UTF_8)).contains("取消订单失败");
    }
}
