/*
 * Integration tests for the insurance settlement report endpoints. Before each test, three
 * settlements are posted through insertHsCerterInfo. Each one first gets its registration context:
 * an upload-log row keyed by mdtrt id, or an admission row keyed by card number. The tests then
 * read those same three rows back through card totals, pie chart, trend, Excel exports, list and
 * detail lookups, and monthly reconciliation. Every request goes through call, which adds the
 * tenant, userId and encoded userName headers.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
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
class HsSettlementReportControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Drawn once per test instance. The settlement ids below derive from it, so each test inserts
     * ids no other instance used. The duplicate-insert check shown later rejects a reused setl_id.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /** 本租户的三笔 2024-03 结算：市职工（医保卡）、省内异地职工、省机关慢特病 */
    private final String s1 = "S1-" + tenant, s2 = "S2-" + tenant, s3 = "S3-" + tenant;

    /**
     * Every endpoint here is a POST under /hsSettlementReport. The userName header is sent
     * percent-encoded, exactly as written.
     */
    private ResultActions call(String path, String body) throws Exception {
        return mockMvc.perform(post("/hsSettlementReport/" + path).header("tenantId", tenant).header("userId", "7")
                .header("userName", "%E5%BC%A0%E4%B8%89").contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private String settlement(String setlId, String certno, String insutype, String clrType, String medType, String time,
                              int medfee, int fund, int acct, String detail) {
        // mdtrt_id and psn_no are derived as "M-" and "P-" plus the setl id, so registration rows
        // must use the same "M-" prefix. hifp_pay copies fund, and cash is the remainder. For s1:
        // 200 - 120 - 50 = 30. The detail argument is pasted raw inside the array, so an empty
        // string yields an empty setldetail.
        return "{\"setlinfo\":{\"setl_id\":\"" + setlId + "\",\"mdtrt_id\":\"M-" + setlId + "\",\"psn_no\":\"P-" + setlId
                + "\",\"psn_name\":\"李四\",\"certno\":\"" + certno + "\",\"insutype\":\"" + insutype + "\",\"clr_type\":\"" + clrType
                + "\",\"med_type\":\"" + medType + "\",\"setl_time\":\"" + time + "\",\"medfee_sumamt\":" + medfee
                + ",\"fund_pay_sumamt\":" + fund + ",\"hifp_pay\":" + fund + ",\"acct_pay\":" + acct
                + ",\"psn_cash_pay\":" + (medfee - fund - acct) + "},\"setldetail\":[" + detail + "]}";
    }

    /** hs-service 交易日志里的 2201 挂号入参（就诊凭证类型、参保区划） */
    private void registration(String mdtrtId, String certType, String admdvs) {
        // The mdtrt_id and the two param fields are what the insert reads for this settlement.
        // Rows without such a log fall back as the next comment in setup describes.
        jdbc.update("INSERT INTO hs_upload_log (tenant_id, infno, mdtrt_id, param) VALUES (?, '2201', ?, ?)", tenant, mdtrtId,
                "{\"mdtrt_cert_type\":\"" + certType + "\",\"insuplc_admdvs\":\"" + admdvs + "\"}");
    }

    @BeforeEach
    void insertSettlements() throws Exception {
        // s1 is the only card-based settlement (certificate type "03"). s2 has no log and counts
        // as electronic, and s3 uses "01". That gives elecHsCount 2, cardHsCount 1, and 2/3 =
        // 66.67%.
        registration("M-" + s1, "03", "360102");
        call("insertHsCerterInfo", settlement(s1, "C1-" + tenant, "310", "11", "11", "2024-03-05 09:00:00", 200, 120, 50,
                "{\"fund_pay_type\":\"310100\",\"fund_payamt\":120,\"inscp_scp_amt\":200,\"setl_proc_info\":\"统筹\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        // 无挂号日志：参保区划取就诊登记，凭证类型按电子凭证
        jdbc.update("INSERT INTO admission (tenant_id, patient_card_no, insuplc_admdvs) VALUES (?, ?, '360702')", tenant, "C2-" + tenant);
        // The admission row's patient_card_no matches this certno. That match is where s2's
        // insurance region comes from.
        call("insertHsCerterInfo", settlement(s2, "C2-" + tenant, "310", "9994", "11", "2024-03-06 10:00:00", 100, 60, 0, ""))
                .andExpect(jsonPath("$.code").value("200"));
        // s3 carries clearing type 99902 and med type 14. It is the one settlement the
        // by-clearing-type export puts on its first sheet.
        registration("M-" + s3, "01", "369900");
        call("insertHsCerterInfo", settlement(s3, "C3-" + tenant, "310", "99902", "14", "2024-03-06 11:00:00", 80, 50, 20, ""))
                .andExpect(jsonPath("$.code").value("200"));
    }

    @Test
    void insertCardPieChartAndTendency() throws Exception {
        // Totals across all three settlements: 200 + 100 + 80 = 380. Only s1 paid from the
        // personal account, so cityWorkerAcctPay is 50.
        call("getHsInfoForCard", "{\"startDate\":\"2024-03-01\",\"endDate\":\"2024-03-31\"}")
                .andExpect(jsonPath("$.data.cityWorkerHsCount").value(1))
                .andExpect(jsonPath("$.data.inProvinceWorkerCount").value(1))
                .andExpect(jsonPath("$.data.provinceOrganHsCount").value(1))
                .andExpect(jsonPath("$.data.totalCount").value(3))
                .andExpect(jsonPath("$.data.totalMedfeeSumamt").value(380.0))
                .andExpect(jsonPath("$.data.cityWorkerAcctPay").value(50.0))
                .andExpect(jsonPath("$.data.elecHsCount").value(2))
                .andExpect(jsonPath("$.data.cardHsCount").value(1))
                .andExpect(jsonPath("$.data.elecHsRate").value("66.67%"));
        // The first group's share is 1 of 3 settlements = 33.33%. The fourth group's first share
        // is s1's 200 out of 380 = 52.63%.
        call("getHsInfoForPieChart", "{\"startDate\":\"2024-03-01\",\"endDate\":\"2024-03-31\"}")
                .andExpect(jsonPath("$.data.length()").value(5))
                .andExpect(jsonPath("$.data[0].name").value("符合结算次数"))
                .andExpect(jsonPath("$.data[0].detailList[0].name").value("市职工"))
                .andExpect(jsonPath("$.data[0].detailList[0].dataPercent").value("33.33%"))
                .andExpect(jsonPath("$.data[3].detailList[0].dataPercent").value("52.63%"))
                .andExpect(jsonPath("$.data[4].detailList[1].value").value(1));
        // 每天一个点；类型 1 市职工只计 S1，类型 0 全部
        call("getTendencyInfo", "{\"type\":1,\"startDate\":\"2024-03-04\",\"endDate\":\"2024-03-06\"}")
                .andExpect(jsonPath("$.data.data.length()").value(3))
                .andExpect(jsonPath("$.data.series[0].data[1]").value(1))
                .andExpect(jsonPath("$.data.series[0].data[2]").value(0))
                .andExpect(jsonPath("$.data.series[3].data[1]").value(200.0));
        // Type 0 counts every settlement, so the third day holds s2 and s3.
        call("getTendencyInfo", "{\"type\":0,\"startDate\":\"2024-03-04\",\"endDate\":\"2024-03-06\"}")
                .andExpect(jsonPath("$.data.series[0].data[2]").value(2))
                .andExpect(jsonPath("$.data.series[1].unit").value("元"));
    }

    @Test
    void insertAndQueryRulesAndErrors() throws Exception {
        // Re-posting s1's setl_id is rejected with code 500, even though its amounts and detail
        // differ.
        call("insertHsCerterInfo", settlement(s1, "C1-" + tenant, "310", "11", "11", "2024-03-05 09:00:00", 200, 120, 50, ""))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("请勿重复插入医保结算信息！"));
        // S4 has neither an upload-log row nor an admission row for its card, so no insurance
        // region can be resolved.
        call("insertHsCerterInfo", settlement("S4-" + tenant, "C4-" + tenant, "310", "11", "11", "2024-03-05 09:00:00", 10, 0, 0, ""))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("参保区划为空！"));
        // 医疗费总额不大于 0 的是冲销：笔数减一
        registration("M-S5-" + tenant, "01", "360102");
        // S5 reuses s1's certno and clearing type with negated amounts. The card query afterwards
        // shows cityWorkerHsCount at 0, while hsCount stays 3.
        call("insertHsCerterInfo", settlement("S5-" + tenant, "C1-" + tenant, "310", "11", "11", "2024-03-07 09:00:00", -200, -120, -50, ""))
                .andExpect(jsonPath("$.code").value("200"));
        call("getHsInfoForCard", "{\"startDate\":\"2024-03-01\",\"endDate\":\"2024-03-31\"}")
                .andExpect(jsonPath("$.data.cityWorkerHsCount").value(0))
                .andExpect(jsonPath("$.data.hsCount").value(3));
        // Missing dates are rejected with code 400 and a message, not an exception status.
        call("getHsInfoForCard", "{\"endDate\":\"2024-03-31\"}")
                .andExpect(jsonPath("$.code").value("400"))
                .andExpect(jsonPath("$.msg").value("开始日期不能为空"));
        call("getTendencyInfo", "{\"startDate\":\"2024-03-04\",\"endDate\":\"2024-03-06\"}")
                .andExpect(jsonPath("$.code").value("400"))
                .andExpect(jsonPath("$.msg").value("趋势图类型不能为空"));
    }

    @Test
    void exportsAndSummaries() throws Exception {
        // The dictionary row lets the by-med-type export show a region label for 360102 instead of
        // the code.
        jdbc.update("INSERT INTO sys_dict_value (tenant_id, type, label, value) VALUES (?, 'admdvs', '东湖区', '360102')", tenant);
        String month = "{\"year\":2024,\"month\":3,\"startDate\":\"2024-03-01\",\"endDate\":\"2024-03-31\"}";

        // Only s1 was posted with a detail entry, so exactly one detail row exists for the tenant.
        // Its fund type 310100 is stored with a resolved name.
        call("insertDetailList", "{\"startDate\":\"2024-03-01\",\"endDate\":\"2024-03-31\"}").andExpect(jsonPath("$.code").value("200"));
        assertThat(jdbc.queryForList("SELECT fund_pay_type_name FROM out_hs_settlement_info_detai WHERE tenant_id = ?", String.class, tenant))
                .containsExactly("职工基本医疗保险统筹基金");

        // The report's first cell echoes the requested range. Row 3 pairs a category label with
        // its count in column 2.
        Workbook report = excel("exportHsSettlementInfoReport", "{\"startDate\":\"2024-03-01\",\"endDate\":\"2024-03-31\"}");
        assertThat(cell(report.getSheetAt(0), 0, 0)).isEqualTo("2024-03-01 至 2024-03-31");
        assertThat(cell(report.getSheetAt(0), 2, 0) + "/" + cell(report.getSheetAt(0), 2, 2)).isEqualTo("二类慢病/3");

        Workbook detail = excel("exportHsSettlementInfo", "{\"year\":2024,\"month\":3}");
        // getLastRowNum is zero-based, so 3 means a header plus the three settlements, with s1
        // first.
        assertThat(detail.getSheetAt(0).getLastRowNum()).isEqualTo(3);
        assertThat(cell(detail.getSheetAt(0), 1, 0)).isEqualTo(s1);
        // 三类结算中只有市职工（310/11）的一笔
        Workbook cityWorker = excel("cityWorkerHsSettlementInfo", "{\"year\":2024,\"month\":3}");
        assertThat(cityWorker.getSheetAt(0).getLastRowNum()).isEqualTo(1);
        assertThat(cell(cityWorker.getSheetAt(0), 1, 0)).isEqualTo(s1);
        Workbook urban = excel("urbanEmployeesHsSettlementInfo", "{\"year\":2024,\"month\":3}");
        assertThat(urban.getSheetAt(0).getLastRowNum()).isEqualTo(1);
        // In this layout the setl id sits in column 19, not column 0.
        assertThat(cell(urban.getSheetAt(0), 1, 19)).isEqualTo(s1);

        Workbook summary = excel("hsSettlmentInfoSummary", month);
        // The summary is split into sheets by outpatient type. Its "普通门诊" sheet has rows up to
        // index 2.
        assertThat(summary.getNumberOfSheets()).isEqualTo(2);
        assertThat(summary.getSheet("普通门诊").getLastRowNum()).isEqualTo(2);

        Workbook byMedType = excel("hsSettlmentInfoSummaryByMedType", month);
        // The by-med-type export always has 16 sheets. Sheets with nothing to report keep only the
        // header, as sheet 12 does.
        assertThat(byMedType.getNumberOfSheets()).isEqualTo(16);
        assertThat(cell(byMedType.getSheetAt(0), 1, 0) + "/" + cell(byMedType.getSheetAt(0), 1, 2) + "/" + cell(byMedType.getSheetAt(0), 1, 3))
                .isEqualTo("东湖区/1/200");
        assertThat(cell(byMedType.getSheetAt(10), 1, 0)).isEqualTo("310");
        assertThat(cell(byMedType.getSheetAt(11), 1, 5)).isEqualTo("11");
        assertThat(byMedType.getSheetAt(12).getLastRowNum()).isEqualTo(0);

        Workbook byClrType = excel("hsSettlmentInfoSummaryByClrType", month);
        assertThat(byClrType.getSheetName(0)).isEqualTo("机关汇总");
        // Only s3 has clearing type 99902, so the first sheet summarises it, and sheet 1 lists its
        // setl id in column 19.
        assertThat(cell(byClrType.getSheetAt(0), 1, 0) + "/" + cell(byClrType.getSheetAt(0), 1, 3)).isEqualTo("99902/1");
        assertThat(cell(byClrType.getSheetAt(1), 1, 19)).isEqualTo(s3);
        assertThat(byClrType.getSheetAt(2).getLastRowNum()).isEqualTo(0);
    }

    @Test
    void listDetailAndReconciliation() throws Exception {
        jdbc.update("INSERT INTO patient (tenant_id, name, card_no) VALUES (?, '张小三', '360102199001011234')", tenant);
        // The tenant holds exactly this one patient, so queryForObject returns a single id.
        Integer patientId = jdbc.queryForObject("SELECT id FROM patient WHERE tenant_id = ?", Integer.class, tenant);
        // The payment row reuses s1's psn, mdtrt and setl ids. That is what ties the list record
        // to the settlement's fee of 200.
        jdbc.update("INSERT INTO out_order_payment (tenant_id, outpatient_no, patient_id, patient_name, settlement_method, amount, "
                + "pub_cost, status, payment_time, checker_name, psn_no, mdtrt_id, setl_id) "
                + "VALUES (?, 'MZ1', ?, '张小三', 2, 200, 120, 1, '2024-03-05 09:00:00', '收费员甲', ?, ?, ?)", tenant, patientId,
                "P-" + s1, "M-" + s1, s1);
        call("hsSettlementList", "{\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].patientName").value("张*三"))
                .andExpect(jsonPath("$.data.records[0].patientCardNo").value("3601**********1234"))
                .andExpect(jsonPath("$.data.records[0].setlId").value(s1))
                .andExpect(jsonPath("$.data.records[0].medfeeSumamt").value(200.0));

        // 医保中心有此结算（stand-in 的种子结算），答复中心的结算信息
        String seed = "{\"psnNo\":\"36010000000001\",\"mdtrtId\":\"SEED-MDTRT-0001\",\"setlId\":\"SEED-SETL-0001\"}";
        // The response passes the center's record through with its snake_case keys.
        call("hsSettlementDetail", seed)
                .andExpect(jsonPath("$.data.setlinfo.psn_name").value("张三"))
                .andExpect(jsonPath("$.data.setldetail[0].fund_pay_type").value("310100"));
        // 中心查无，取本地库
        call("hsSettlementDetail", "{\"psnNo\":\"P-" + s1 + "\",\"setlId\":\"" + s1 + "\"}")
                .andExpect(jsonPath("$.data.setlinfo.setl_id").value(s1))
                .andExpect(jsonPath("$.data.setlinfo.insuplc_admdvs").value("360102"))
                .andExpect(jsonPath("$.data.setldetail[0].fund_payamt").value(120));
        // Without psnNo the call still returns code 200, but with no data.
        call("hsSettlementDetail", "{\"setlId\":\"" + s1 + "\"}")
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data").doesNotExist());

        // 本地也存一份种子结算（2024-01），对总账与中心一致
        registration("SEED-MDTRT-0001", "01", "360102");
        // The settlement falls in January with clearing type 11. It is the only local settlement
        // for that month, which the January reconciliation relies on.
        call("insertHsCerterInfo", "{\"setlinfo\":{\"setl_id\":\"SEED-SETL-0001\",\"mdtrt_id\":\"SEED-MDTRT-0001\",\"psn_no\":\"36010000000001\","
                + "\"certno\":\"360102199001011234\",\"insutype\":\"310\",\"clr_type\":\"11\",\"med_type\":\"11\",\"setl_time\":\"2024-01-15 10:00:00\","
                + "\"medfee_sumamt\":100,\"fund_pay_sumamt\":60,\"acct_pay\":30,\"psn_cash_pay\":10},\"setldetail\":[]}")
                .andExpect(jsonPath("$.code").value("200"));
        // Local detail lookup by setlId returns the stored settlement. feeDetail is present even
        // though setldetail was posted empty.
        call("hsSettlementDetailLocal", "{\"setlId\":\"SEED-SETL-0001\"}")
                .andExpect(jsonPath("$.data.psn_no").value("36010000000001"))
                .andExpect(jsonPath("$.data.feeDetail[0].hilist_name").value("门诊诊查费"));
        call("hsSettlementDetailLocal", "{\"setlId\":\"NONE-" + tenant + "\"}")
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data").doesNotExist());

        // January holds one insurance type (310) with one institution settlement. startDate is the
        // month's first day at midnight. Result "0" means the totals match.
        call("reconciliationTotal", "{\"year\":2024,\"month\":1,\"clrType\":\"11\"}")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].insutype").value("310"))
                .andExpect(jsonPath("$.data[0].fixmedinsSetlCnt").value(1))
                .andExpect(jsonPath("$.data[0].startDate").value("2024-01-01 00:00:00"))
                .andExpect(jsonPath("$.data[0].stmtRslt").value("0"));
        // March's clearing-type-11 total is s1's 200. The center reports 0, so the result is "1",
        // and the description states both figures.
        call("reconciliationTotal", "{\"year\":2024,\"month\":3,\"clrType\":\"11\"}")
                .andExpect(jsonPath("$.data[0].medfeeSumamt").value(200.0))
                .andExpect(jsonPath("$.data[0].stmtRslt").value("1"))
                .andExpect(jsonPath("$.data[0].stmtRsltDscr", containsString("医疗费总额 中心 0，机构 200")));
        call("reconciliationTotal", "{\"year\":2023,\"month\":1,\"clrType\":\"11\"}")
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("当月没有结算单！"));
        // Omitting clrType fails with a message naming the insurance type whose clearing type is
        // missing.
        call("reconciliationTotal", "{\"year\":2024,\"month\":3}")
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("险种职工基本医疗保险的清算类别[clr_type]不能为空"));
    }

    private Workbook excel(String path, String body) throws Exception {
        // The status is asserted first, so an error body is not mistaken for a workbook.
        // WorkbookFactory detects the file format from the bytes.
        byte[] bytes = call(path, body).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        return WorkbookFactory.create(new ByteArrayInputStream(bytes));
    }

    private static String cell(Sheet sheet, int row, int col) {
        // DataFormatter renders cells as displayed text, so numeric cells compare as strings like
        // "200". The requested row must exist on the sheet.
        return new DataFormatter().formatCellValue(sheet.getRow(row).getCell(col));
    }
}
