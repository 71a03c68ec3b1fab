/*
 * Seeds one patient with two prescriptions of the same drug, four units two days ago and six
 * yesterday. It then calls the sell-generation and delivery-collection jobs directly instead of
 * waiting for their schedule, and checks that each job produced one row built from its own day
 * only.
 */
package com.eltavel.outpatient.web.service.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.eltavel.outpatient.web.mvc.controller.DrugRows;
import com.eltavel.outpatient.web.service.OutDrugDeliveryService;
import com.eltavel.outpatient.web.service.OutDrugSellService;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * 定时任务（租户 1）：凌晨两点生成前天的药品销售，凌晨一点半采集昨天的药品配送
 */
@SpringBootTest
@AutoConfigureMockMvc // 与控制器测试共用同一个上下文
class DrugTimingTaskTest {

    @Autowired
    private OutDrugSellService outDrugSellService;

    @Autowired
    private OutDrugDeliveryService outDrugDeliveryService;

    @Autowired
    private DrugRows rows;

    @Test
    void scheduledRunsGenerateTheSalesOfTwoDaysAgoAndTheDeliveriesOfYesterday() {
        String drug = DrugRows.no("腹透液");
        // A missing department leaves dept null, so the doctor is created through peritonealDoctor
        // instead of being inserted into that department.
        Integer dept = rows.jdbc.queryForList("SELECT dept_id FROM sys_dept WHERE tenant_id = 1 AND dept_name = '腹透业务部' AND del_flag = '0'",
                Integer.class).stream().findFirst().orElse(null);
        int doctor = dept == null ? rows.peritonealDoctor(1, "定时任务医生")
                : rows.insert("INSERT INTO sys_user (tenant_id, dept_id, nick_name) VALUES (1, ?, '定时任务医生')", dept);
        // The city in this address is what the delivery row's route must equal at the end.
        int patient = rows.patient(1, "赵六", "13600004444", "360102199404044444", "江西省 上饶市 信州区", null, null);
        LocalDate twoDaysAgo = LocalDate.now().minusDays(2);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The two quantities differ, 4 and 6, so each assertion shows which day's prescription a
        // job picked up.
        rows.drug(1, rows.prescription(1, patient, doctor, "定时任务医生", twoDaysAgo, 20), drug, "T1", "腹透药房", "百特", 4, "25.00");
        rows.drug(1, rows.prescription(1, patient, doctor, "定时任务医生", yesterday, 20), drug, "T1", "腹透药房", "百特", 6, "25.00");

        outDrugSellService.timingGenerateDrugSell();
        // queryForMap needs exactly one matching row, so a second sell row for this drug name,
        // from either day, fails the test.
        Map<String, Object> sell = rows.jdbc.queryForMap("SELECT * FROM out_drug_sell WHERE tenant_id = 1 AND drug_name = ?", drug);
        assertThat(sell.get("open_date")).isEqualTo(twoDaysAgo.toString());
        assertThat(sell.get("quantity")).isEqualTo(4);
        assertThat(sell.get("create_name")).isEqualTo("凌晨2点定时生成药品销售列表信息");

        outDrugDeliveryService.timingGenerateDrugDelivery();
        Map<String, Object> delivery = rows.jdbc.queryForMap("SELECT * FROM out_drug_delivery WHERE tenant_id = 1 AND name = ?", drug);
        assertThat(delivery.get("open_time").toString()).isEqualTo(yesterday.toString());
        assertThat(delivery.get("delivery_num")).isEqualTo(6);
        assertThat(delivery.get("route")).isEqualTo("上饶市");
    }
}
