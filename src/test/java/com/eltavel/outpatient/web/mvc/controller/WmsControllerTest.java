/*
 * Posts one place-order request for tenant 1 with a drug in two batches. It then reads back from
 * an outside endpoint what the WMS side received and checks the mapped fields, the package count
 * and the HTTP log. The drug's third code must have a row in sys_drug_number_relation; the tests
 * insert one with different package sizes, or none to see the request refused. A random phone
 * number ties the request, the outgoing order and the log rows together.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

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
 * WMS 下单：租户 1 的 wms_url 系统参数（schema.sql 的数据行）指向 stand-in
 */
@SpringBootTest
@AutoConfigureMockMvc
class WmsControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DrugRows rows;

    /**
     * 139 followed by eight random digits gives an eleven-digit number. It is reused in the drug
     * number, so both fields can be searched for.
     */
    private final String phone = "139" + ThreadLocalRandom.current().nextInt(10000000, 99999999);

    private ResultActions placeOrder(String thirdCode) throws Exception {
        // Batches B1 and B2 carry 20 and 10 units, and the thirdCode decides which relation row
        // applies.
        String body = "[{\"patientId\":77,\"patientName\":\"王五\",\"dtbphone\":\"" + phone + "\",\"route\":\"九江线\","
                + "\"contactsAddress\":\"江西省 九江市 濂溪区\",\"contactsAddressDetail\":\"十里大道8号\",\"drugList\":[{\"drugNo\":\"D" + phone
                + "\",\"internalCode\":\"I1\",\"drugName\":\"腹膜透析液\",\"specification\":\"2L\",\"quantityUnit\":\"袋\",\"thirdCode\":\"" + thirdCode
                + "\",\"batchNumberList\":[{\"batchNumber\":\"B1\",\"actualInventory\":20},{\"batchNumber\":\"B2\",\"actualInventory\":10}]}]}]";
        // Sent as tenant 1 and user 9 through headers. The body is a JSON array with one entry per
        // patient order.
        return mockMvc.perform(MockMvcRequestBuilders.post("/wms/place/order/add").header("tenantId", "1").header("userId", "9")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    @SuppressWarnings("unchecked")
    void productsAndTheOrderArePostedAndTheSmallCodesAnsweredFromTheKeptOrder() throws Exception {
        String thirdCode = DrugRows.no("TC");
        rows.insert("INSERT INTO sys_drug_number_relation (tenant_id, third_code, number) VALUES (1, ?, 10)", thirdCode);
        placeOrder(thirdCode).andExpect(jsonPath("$.code").value("200"));

        // Reads every order the outside service has taken, as a raw list of maps, including orders
        // from earlier runs.
        List<Map<String, Object>> orders = new RestTemplate().getForObject("http://localhost:8896/outside/wms/order/list", List.class);
        // Only the order carrying this run's phone is checked; orElseThrow fails the test when
        // none arrived.
        Map<String, Object> order = orders.stream().filter(o -> phone.equals(o.get("r_mobile"))).findFirst().orElseThrow();
        // r_city 九江市 is the second space-separated part of contactsAddress, and centername repeats
        // the route.
        assertThat(order).containsEntry("r_name", "王五").containsEntry("r_city", "九江市").containsEntry("centername", "九江线")
                .containsEntry("s_customerId", "1");
        Map<String, Object> detail = ((List<Map<String, Object>>) order.get("details")).get(0);
        // 袋 -> 件：(20 + 10) / 10
        assertThat(detail).containsEntry("shangp_id", "ZKYY002D" + phone).containsEntry("batchno", "B1,B2").containsEntry("total", 3);
        assertThat(detail.get("smallcode").toString()).hasSize(6);
        // Exactly three logged calls must both mention the phone and hold a result of "1".
        assertThat(rows.jdbc.queryForObject("SELECT COUNT(*) FROM http_log WHERE param LIKE ? AND result LIKE '%\"result\":\"1\"%'",
                Integer.class, "%" + phone + "%")).isEqualTo(3);
    }

    @Test
    void packagesThatDoNotDivideEvenlyStillPlaceTheOrder() throws Exception {
        String thirdCode = DrugRows.no("TC");
        // A relation of 3 divides neither batch quantity, 20 or 10, yet the request must still
        // return code 200.
        rows.insert("INSERT INTO sys_drug_number_relation (tenant_id, third_code, number) VALUES (1, ?, 3)", thirdCode);
        placeOrder(thirdCode).andExpect(jsonPath("$.code").value("200"));
    }

    @Test
    void aDrugWithoutAPackageRelationIsRefused() throws Exception {
        // No relation row exists for this third code, so the lookup fails and the response carries
        // code 500 with the table name in its message.
        placeOrder(DrugRows.no("NONE"))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg", containsString("未在sys_drug_number_relation表中查找到")));
    }
}
