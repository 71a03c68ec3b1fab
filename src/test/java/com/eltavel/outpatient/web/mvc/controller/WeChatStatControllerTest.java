/*
 * Seeds reservation, admission, payment and order rows for a random tenant through JdbcTemplate,
 * then posts the same date range to the stat endpoint once per type and checks the JSON each type
 * returns. Rows fall into the current range, the same range a year earlier, or the ten days before
 * it, so each type's current, last and period figures are fed by different rows. Without a test
 * transaction the rows stay in the database, and the random tenant keeps them apart from other
 * tests' data.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class WeChatStatControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Drawn per test instance from 100000 to 999998 and sent as the tenantId header, so the
     * queries see only the rows seeded here.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /** 本期 2025-03-01~2025-03-10，同期 2024-03-01~2024-03-10，上一周期 2025-02-19~2025-02-28 */
    private ResultActions stat(int type) throws Exception {
        // The type number is spliced unquoted into the JSON body, so stat(9) sends a type that
        // none of the checked statistics use.
        return mockMvc.perform(post("/wechat/stat/select").header("tenantId", tenant).contentType(MediaType.APPLICATION_JSON)
                .content("{\"type\":" + type + ",\"beginDate\":\"2025-03-01\",\"endDate\":\"2025-03-10\"}"));
    }

    @Test
    void statistics() throws Exception {
        // Three reservations lie in the current range, two of them under 内科, and one in the
        // year-earlier range; their statuses are 1, 3, 2 and 1.
        jdbcTemplate.update("INSERT INTO reservation (tenant_id, dept_name, outpatient_type_name, schedule_date, status) VALUES "
                + "(?, '内科', '专家门诊', '2025-03-02', 1), (?, '内科', '复诊门诊', '2025-03-05', 3), "
                + "(?, '外科', '专家门诊', '2025-03-06', 2), (?, '内科', '专家门诊', '2024-03-03', 1)", tenant, tenant, tenant, tenant);
        // Admission N1 belongs to department 7 and N2 to department 8; payments reach a department
        // only through outpatient_no.
        jdbcTemplate.update("INSERT INTO admission (tenant_id, outpatient_no, dept_id, status, create_time) VALUES "
                + "(?, 'N1', 7, 1, '2025-03-02 09:00:00'), (?, 'N2', 8, 1, '2024-03-05 09:00:00')", tenant, tenant);
        // P5 has payment status 10 and an amount of 999, so any total that took it in would be far
        // off. P2 is stamped 23:00 on the end date, so counting it shows the whole last day is in
        // range.
        jdbcTemplate.update("INSERT INTO out_order_payment (tenant_id, pay_order_no, outpatient_no, payment_status, actual_payment, refund_amount, payment_time) VALUES "
                + "(?, 'P1', 'N1', 20, 100, NULL, '2025-03-03 10:00:00'), (?, 'P2', 'N1', 25, 50, 20, '2025-03-10 23:00:00'), "
                + "(?, 'P3', 'N2', 20, 80, NULL, '2024-03-04 10:00:00'), (?, 'P4', 'N2', 20, 40, NULL, '2025-02-20 10:00:00'), "
                + "(?, 'P5', 'N1', 10, 999, NULL, '2025-03-04 10:00:00')", tenant, tenant, tenant, tenant, tenant);
        // The order types drive the type 6 split: P1 and P4 are type 10, and P2 and P3 are type
        // 20. P5 has no order row.
        jdbcTemplate.update("INSERT INTO out_order (tenant_id, pay_order_no, order_type, actual_payment, refund_amount) VALUES "
                + "(?, 'P1', '10', 100, NULL), (?, 'P2', '20', 50, 20), (?, 'P3', '20', 80, NULL), (?, 'P4', '10', 40, NULL)",
                tenant, tenant, tenant, tenant);

        // The two names match the two departments, 内科 and 外科, that have reservations in the
        // current range.
        stat(1).andExpect(jsonPath("$.data.length()").value(2)).andExpect(jsonPath("$.data[0].name").value("内科"));
        stat(2).andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].count").value(1));
        // The 130 for department 7 is P1's 100 plus P2's 50 less its 20 refund, with P5 left out.
        // The 80 for department 8 comes from P3 in the year-earlier range.
        stat(3).andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].name").value("7")).andExpect(jsonPath("$.data[0].amount").value(130.0))
                .andExpect(jsonPath("$.data[1].lastAmount").value(80.0));
        // data[2] carries the same revenue sums as type 3: 130 now and 80 a year ago.
        stat(4).andExpect(jsonPath("$.data[0].count").value(2)).andExpect(jsonPath("$.data[0].lastCount").value(1))
                .andExpect(jsonPath("$.data[1].count").value(1)).andExpect(jsonPath("$.data[1].lastCount").value(1))
                .andExpect(jsonPath("$.data[2].amount").value(130.0)).andExpect(jsonPath("$.data[2].lastAmount").value(80.0));
        // 已预约 matches one reservation of status 1 in the current range and one in the year-earlier
        // range.
        stat(5).andExpect(jsonPath("$.data.length()").value(3))
                .andExpect(jsonPath("$.data[0].typeName").value("已预约"))
                .andExpect(jsonPath("$.data[0].count").value(1)).andExpect(jsonPath("$.data[0].lastCount").value(1));
        // Type 10 takes P1's 100 now and P4's 40 from the ten days before. Type 20 takes P2's 50
        // less 20 now and P3's 80 a year ago.
        stat(6).andExpect(jsonPath("$.data[0].name").value("10")).andExpect(jsonPath("$.data[0].amount").value(100.0))
                .andExpect(jsonPath("$.data[0].periodAmount").value(40.0))
                .andExpect(jsonPath("$.data[1].amount").value(30.0)).andExpect(jsonPath("$.data[1].lastAmount").value(80.0));
        // The count of 2 matches the two current payments, P1 and P2. The amounts are the per-type
        // figures summed: 130, 80 and 40.
        stat(7).andExpect(jsonPath("$.data[0].count").value(2)).andExpect(jsonPath("$.data[0].amount").value(130.0))
                .andExpect(jsonPath("$.data[0].lastAmount").value(80.0)).andExpect(jsonPath("$.data[0].periodAmount").value(40.0));
        // 未知统计类型答空表
        stat(9).andExpect(jsonPath("$.code").value("200")).andExpect(jsonPath("$.data.length()").value(0));
    }
}
