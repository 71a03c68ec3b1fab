/*
 * Runs the two scheduled jobs for tenant 1 straight against the database. Each test writes its
 * input rows with JdbcTemplate, calls the job method once, reads back what the job wrote, and
 * deletes every row it inserted in a finally block, so a failed assertion still leaves nothing
 * behind. The upload test covers how settlement rows end up marked accepted or refused. The
 * follow-up test covers which patients get a reminder and on which date, worked out from the
 * dispense time plus the medication days. The two private helpers build the prescription, drug and
 * dispense-record rows the follow-up job reads.
 */
package com.eltavel.outpatient.web.Task;

import static org.assertj.core.api.Assertions.assertThat;

import com.eltavel.outpatient.api.util.DateUtils;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 两个定时任务都只处理默认租户 1：用例造的行带随机编号，用完删掉。
 * （与控制器用例同一套上下文配置，共用一个 Spring 上下文，RocketMQ 消费者组不会重复创建）
 */
@SpringBootTest
@AutoConfigureMockMvc
class HsAndFollowUpTaskTest {

    @Autowired
    private AutoHsSetlInfoUploadTask uploadTask;

    @Autowired
    private FollowUpTask followUpTask;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Six-digit suffix, drawn from 100000 up to 999998, that makes every key this test instance
     * inserts unique. The cleanup deletes by these same keys.
     */
    private final int n = ThreadLocalRandom.current().nextInt(100000, 999999);

    @Test
    void uploadsYesterdaysSettlementListsAndMarksTheResult() {
        String ok = "UP-OK-" + n, bad = "UP-BAD-" + n, unpaid = "UP-NOPAY-" + n, outpatientNo = "MZ-" + n, card = "ID-" + n;
        // Settlement time at 10:00 on the previous day's date from DateUtils, the day the test
        // name says the upload job handles.
        String yesterday = DateUtils.getPreDate() + " 10:00:00";
        try {
            String insert = "INSERT INTO hs_settlement_info (tenant_id, setl_id, mdtrt_id, psn_no, certno, setl_time, medfee_sumamt, "
                    + "fund_pay_sumamt, settlment_status) VALUES (1, ?, ?, ?, ?, ?, 100, 60, '1')";
            // The case meant to be accepted: it has a person number, a paid payment row, an
            // admission through that payment, and a patient whose card number equals its certno.
            jdbc.update(insert, ok, "M-" + ok, "P-" + n, card, yesterday);
            // 人员编号为空：医保中心拒收
            jdbc.update(insert, bad, "M-" + bad, "", card, yesterday);
            // 找不到缴费记录（也就没有挂号）：照样上传
            jdbc.update(insert, unpaid, "M-" + unpaid, "P-" + n, card, yesterday);
            // ok and bad each get a payment row with status 1 under the one shared outpatient
            // number, which is also the admission's outpatient number. unpaid gets none.
            for (String setlId : new String[] {ok, bad}) {
                jdbc.update("INSERT INTO out_order_payment (tenant_id, outpatient_no, status, setl_id) VALUES (1, ?, 1, ?)", outpatientNo, setlId);
            }
            jdbc.update("INSERT INTO admission (tenant_id, outpatient_no, order_no, doctor_id, visit_time) VALUES (1, ?, ?, 1, NOW())",
                    outpatientNo, "ORD-" + n);
            jdbc.update("INSERT INTO patient (tenant_id, medical_record_no, name, card_no) VALUES (1, ?, '王五', ?)", "BA-" + n, card);

            // The job is called directly and synchronously, so all three rows must already be
            // marked when it returns.
            uploadTask.autoUpload();

            // On success, setl_list_id holds the raw reply text, so the check looks for a JSON
            // field whose value starts with SL. On refusal it holds the refusal message instead.
            Map<String, Object> uploaded = jdbc.queryForMap("SELECT upload_status, setl_list_id FROM hs_settlement_info WHERE setl_id = ?", ok);
            assertThat(uploaded.get("upload_status")).isEqualTo("1");
            assertThat((String) uploaded.get("setl_list_id")).contains("\"setl_list_id\":\"SL");
            Map<String, Object> refused = jdbc.queryForMap("SELECT upload_status, setl_list_id FROM hs_settlement_info WHERE setl_id = ?", bad);
            assertThat(refused.get("upload_status")).isEqualTo("2");
            assertThat(refused.get("setl_list_id")).isEqualTo("人员编号[psn_no]不能为空");
            assertThat(jdbc.queryForObject("SELECT upload_status FROM hs_settlement_info WHERE setl_id = ?", String.class, unpaid)).isEqualTo("1");
        } finally {
            // The cleanup runs even when an assertion fails. Every delete is limited to tenant 1
            // and this run's random keys.
            jdbc.update("DELETE FROM hs_settlement_info WHERE tenant_id = 1 AND setl_id IN (?, ?, ?)", ok, bad, unpaid);
            jdbc.update("DELETE FROM out_order_payment WHERE tenant_id = 1 AND outpatient_no = ?", outpatientNo);
            jdbc.update("DELETE FROM admission WHERE tenant_id = 1 AND outpatient_no = ?", outpatientNo);
            jdbc.update("DELETE FROM patient WHERE tenant_id = 1 AND card_no = ?", card);
        }
    }

    @Test
    void createsFollowUpTasksBeforeAndAfterTheMedicationEnds() throws Exception {
        // 患者 p1 四天前发药 7 天（3 天后用完：结束前提醒），p2 十天前发药 7 天（3 天前用完：结束后提醒），p3 的药设了不提醒；
        // p4 同一药品三次都在上次用完前再买：20 天前 10 天、12 天前 10 天、5 天前 3 天，累计用到 3 天后
        int p1 = n * 10 + 1, p2 = n * 10 + 2, p3 = n * 10 + 3, p4 = n * 10 + 4;
        LocalDate today = LocalDate.now();
        try {
            dispensed(p1, "PN1-" + n, "药甲-" + n, today.minusDays(4));
            dispensed(p2, "PN2-" + n, "药乙-" + n, today.minusDays(10));
            dispensed(p3, "PN3-" + n, "药丙-" + n, today.minusDays(4));
            // The opt-out row names drug D-PN3-n, which is exactly the drug number dispensed()
            // gives p3's prescription, so p3 should get no task.
            jdbc.update("INSERT INTO out_no_reminder_drug (tenant_id, patient_id, drug_id) VALUES (1, ?, ?)", p3, "D-PN3-" + n);
            // p4 is registered with customer service 77 once, by hand, because it has three
            // prescriptions and dispensed() would add a settings row for each one.
            jdbc.update("INSERT INTO out_customer_service_settings (tenant_id, user_id, patient_id, enable) VALUES (1, 77, ?, 1)", p4);
            // Chained purchases: 20 days ago plus 10 ends 10 days ago. The next buy 12 days ago
            // comes before that end, so the end moves to today. The buy 5 days ago again comes
            // before the end, so it moves to today plus 3. The last purchase alone would have
            // ended 2 days ago.
            prescription(p4, "PN4A-" + n, "D-PN4-" + n, "药丁-" + n, 10, today.minusDays(20));
            prescription(p4, "PN4B-" + n, "D-PN4-" + n, "药丁-" + n, 10, today.minusDays(12));
            prescription(p4, "PN4C-" + n, "D-PN4-" + n, "药丁-" + n, 3, today.minusDays(5));

            followUpTask.createTask();

            // follow_up_date is compared with LocalDate.toString(), so the query must return it as
            // yyyy-MM-dd text. Rows come ordered by patient id, and p1 < p2 < p3 < p4 by
            // construction.
            List<Map<String, Object>> tasks = jdbc.queryForList("SELECT patient_id, user_id, follow_type, drug_name, follow_up_date, status "
                    + "FROM out_follow_up_tasks WHERE tenant_id = 1 AND patient_id IN (?, ?, ?, ?) ORDER BY patient_id", p1, p2, p3, p4);
            // Three rows, because p3 gets none. Per the expected dates, type 1 is the reminder
            // before the medication ends and type 2 the one after. user_id 77 comes from the
            // customer-service settings row, and a new task has status 1.
            assertThat(tasks).hasSize(3);
            assertThat(tasks.get(0)).containsEntry("patient_id", p1).containsEntry("follow_type", 1).containsEntry("user_id", 77)
                    .containsEntry("drug_name", "药甲-" + n).containsEntry("follow_up_date", today.plusDays(3).toString()).containsEntry("status", 1);
            assertThat(tasks.get(1)).containsEntry("patient_id", p2).containsEntry("follow_type", 2)
                    .containsEntry("follow_up_date", today.minusDays(3).toString());
            assertThat(tasks.get(2)).containsEntry("patient_id", p4).containsEntry("follow_type", 1)
                    .containsEntry("follow_up_date", today.plusDays(3).toString());
        } finally {
            // The deletes cover every table the test wrote, for all four patients, including those
            // that never got a task.
            jdbc.update("DELETE FROM out_follow_up_tasks WHERE tenant_id = 1 AND patient_id IN (?, ?, ?, ?)", p1, p2, p3, p4);
            jdbc.update("DELETE FROM out_customer_service_settings WHERE tenant_id = 1 AND patient_id IN (?, ?, ?, ?)", p1, p2, p3, p4);
            jdbc.update("DELETE FROM out_no_reminder_drug WHERE tenant_id = 1 AND patient_id = ?", p3);
            // Each prescription number has rows in three tables, and all three are removed.
            for (String no : new String[] {"PN1-" + n, "PN2-" + n, "PN3-" + n, "PN4A-" + n, "PN4B-" + n, "PN4C-" + n}) {
                jdbc.update("DELETE FROM out_prescription WHERE tenant_id = 1 AND prescription_no = ?", no);
                jdbc.update("DELETE FROM out_prescription_drug WHERE tenant_id = 1 AND prescription_no = ?", no);
                jdbc.update("DELETE FROM out_prescription_record WHERE tenant_id = 1 AND prescription_no = ?", no);
            }
        }
    }

    /** 客服 77 负责的患者，处方发药 7 天量 */
    private void dispensed(int patientId, String prescriptionNo, String drugName, LocalDate dispenseDate) {
        // Adds a settings row on every call, so it only suits patients with a single prescription.
        jdbc.update("INSERT INTO out_customer_service_settings (tenant_id, user_id, patient_id, enable) VALUES (1, 77, ?, 1)", patientId);
        prescription(patientId, prescriptionNo, "D-" + prescriptionNo, drugName, 7, dispenseDate);
    }

    /**
     * Writes the three rows the follow-up job reads for one dispense: the prescription with status
     * 1, linking the number to an outpatient number and a patient; the drug with its medication
     * days; and a dispense record. The record's operation_time carries the dispense date at 09:30,
     * as text built from LocalDate.toString().
     */
    private void prescription(int patientId, String prescriptionNo, String drugNo, String drugName, int days, LocalDate dispenseDate) {
        jdbc.update("INSERT INTO out_prescription (tenant_id, prescription_no, outpatient_no, patient_id, prescription_status) VALUES (1, ?, ?, ?, 1)",
                prescriptionNo, "MZ-" + prescriptionNo, patientId);
        jdbc.update("INSERT INTO out_prescription_drug (tenant_id, prescription_no, drug_no, drug_name, medication_days) VALUES (1, ?, ?, ?, ?)",
                prescriptionNo, drugNo, drugName, days);
        jdbc.update("INSERT INTO out_prescription_record (tenant_id, prescription_no, operation_description, operation_time) VALUES (1, ?, '发药', ?)",
                prescriptionNo, dispenseDate + " 09:30:00");
    }
}
