/*
 * Drives the drug sales, drug delivery and disease sales statistics endpoints through MockMvc
 * against one set of fixtures that DrugRows writes before each test. Each test instance draws its
 * own tenant id and sends it as a header, so each test's expected totals count only the rows
 * seeded for that test. The tests compare generated lists with the seeded amounts, edit rows,
 * export spreadsheets and check validation messages.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.excel.EasyExcel;
import com.eltavel.outpatient.api.excel.HsSalesStatisticsExcel;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * 药品销售、药品配送、病种销售统计：同一批已售药品（今天就诊、处方订单已支付）
 */
@SpringBootTest
@AutoConfigureMockMvc
class DrugSalesControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private DrugRows rows;

    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh tenant id from
     * this range.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * Random suffix on patient A's card number; the settlement rows in the statistics test reuse
     * it.
     */
    private final String cardA = "3601021990" + ThreadLocalRandom.current().nextInt(10000000, 99999999);

    /**
     * Every request sends the tenant, user id 5, a percent-encoded userName header and a JSON
     * body; the group endpoints get an empty body string.
     */
    private ResultActions post(String url, String body) throws Exception {
        return mockMvc.perform(MockMvcRequestBuilders.post(url)
                .header("tenantId", tenant).header("userId", "5").header("userName", "%E7%AE%A1%E7%90%86%E5%91%98")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * 患者 A（一类慢病，默认收货地址在南昌市）：腹透药房两种药已支付、一种未支付；
     * 患者 B（无慢病）：科室医生开的口服药，及科室外医生开的一种药，均已支付
     */
    @BeforeEach
    void soldDrugs() {
        LocalDate today = LocalDate.now();
        // The seeded prescriptions use this doctor's id, except one that uses 999999, and no
        // sys_user row here has that id.
        int doctor = rows.peritonealDoctor(tenant, "王医生");
        // The customer-service user is linked to patient A only, through
        // out_customer_service_settings.
        int customer = rows.insert("INSERT INTO sys_user (tenant_id, dept_id, nick_name) VALUES (?, 0, '客服小李')", tenant);
        int a = rows.patient(tenant, "张三丰", "13800001111", cardA, "江西省 九江市 濂溪区", "N18.500", "慢性肾脏病5期");
        int b = rows.patient(tenant, "李四", "13900002222", "360102199202021111", "江西省 南昌市 南昌县", null, null);
        rows.insert("INSERT INTO out_customer_service_settings (tenant_id, user_id, patient_id, enable) VALUES (?, ?, ?, 1)", tenant, customer, a);
        // Gives patient A's chronic disease code a disease type; patient B has no code.
        rows.insert("INSERT INTO out_hs_icd_contrast (tenant_id, icd_code, type) VALUES (?, 'N18.500', '2')", tenant);
        // Patient A's default receiving address is in a different city from A's contact address.
        rows.insert("INSERT INTO receiving_information (tenant_id, patient_id, receiver_name, receiver_phone, province_name, city_name,"
                + " district_name, detailed_address, is_default) VALUES (?, ?, '张三丰', '13700003333', '江西省', '南昌市', '东湖区', '八一大道1号', 1)", tenant, a);
        // Paid lines: 10 × 25.00 = 250 and 130 × 1.50 = 195, so A has 445, and B has 2 × 30.00 =
        // 60 and 1 × 20.00 = 20. The unpaid 99 × 9.00 line must be left out of every result.
        String paid = rows.prescription(tenant, a, doctor, "王医生", today, 20);
        rows.drug(tenant, paid, "腹膜透析液", "NH-FT-001", "腹透药房", "百特", 10, "25.00");
        rows.drug(tenant, paid, "碘伏帽", "威高", "腹透药房", "威高", 130, "1.50");
        rows.drug(tenant, rows.prescription(tenant, a, doctor, "王医生", today, 10), "未支付药", "X", "腹透药房", "百特", 99, "9.00");
        rows.drug(tenant, rows.prescription(tenant, b, doctor, "王医生", today, 20), "骨化三醇", "NH-KF-001", "门诊药房", "正大", 2, "30.00");
        rows.drug(tenant, rows.prescription(tenant, b, 999999, "外院医生", today, 20), "阿莫西林", "AMX", "门诊药房", "联邦", 1, "20.00");
    }

    @Test
    void drugSellIsGeneratedForTheDeptDoctorsListedGroupedUpdatedAndExported() throws Exception {
        // 模板表里同一患者同一药品两行、没有数量的行，不影响生成
        String templatePatient = "模板" + tenant;
        // The rows are named per tenant, so the delete below removes only these.
        rows.jdbc.update("INSERT INTO table_template (patient_name, name, quantity) VALUES (?, '碘伏帽', 1), (?, '碘伏帽', 2), (?, '腹膜透析液', NULL)",
                templatePatient, templatePatient, templatePatient);
        post("/outDrugSell/generateDrugSell", "{}").andExpect(jsonPath("$.data").value("生成成功"));
        // Removed right after the first run so they do not stay behind for other tests.
        rows.jdbc.update("DELETE FROM table_template WHERE patient_name = ?", templatePatient);
        // 再生成一次先删后建，不重复
        post("/outDrugSell/generateDrugSell", "{}").andExpect(jsonPath("$.code").value("200"));
        // Three rows: A's two paid peritoneal drugs and B's drug from the department doctor. The
        // unpaid line and the line from doctor 999999 are absent, and the name and phone come back
        // masked.
        String page = post("/outDrugSell/selectPageList", "{\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.records[?(@.drugName=='碘伏帽')].quantity").value(hasItem(130)))
                .andExpect(jsonPath("$.data.records[?(@.drugName=='碘伏帽')].patientName").value(hasItem("张*丰")))
                .andExpect(jsonPath("$.data.records[?(@.drugName=='碘伏帽')].phone").value(hasItem("138****1111")))
                .andExpect(jsonPath("$.data.records[?(@.drugName=='碘伏帽')].customerName").value(hasItem("客服小李")))
                .andExpect(jsonPath("$.data.records[?(@.drugName=='骨化三醇')].warehouseName").value(hasItem("门诊药房")))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The id of this sold row is kept for the update call below.
        List<Integer> ids = JsonPath.read(page, "$.data.records[?(@.drugName=='骨化三醇')].id");
        // The manufacturer filter matches the dialysis fluid and the unpaid drug, but only the
        // paid line is listed: 10 × 25.00 = 250.
        post("/outDrugSell/selectPageList", "{\"current\":1,\"size\":10,\"manufacturer\":\"百特\"}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].totalAmount").value(250.0));

        // Three distinct manufacturers among the three generated rows.
        post("/outDrugSell/selectGroupList", "")
                .andExpect(jsonPath("$.data.manufacturer.length()").value(3))
                .andExpect(jsonPath("$.data.doctor[0].label").value("王医生"))
                .andExpect(jsonPath("$.data.customer[0].label").value("客服小李"));

        // Editing quantity and price recomputes the total: 3 × 30 = 90.
        post("/outDrugSell/update", "{\"id\":" + ids.get(0) + ",\"quantity\":3,\"price\":30}").andExpect(jsonPath("$.data").value("更新成功"));
        post("/outDrugSell/selectPageList", "{\"current\":1,\"size\":10,\"manufacturer\":\"正大\"}")
                .andExpect(jsonPath("$.data.records[0].quantity").value(3))
                .andExpect(jsonPath("$.data.records[0].totalAmount").value(90.0));

        // 没有厂家的腹透药品也能导出
        rows.jdbc.update("UPDATE out_drug_sell SET manufacturer = NULL WHERE tenant_id = ? AND drug_name = '碘伏帽'", tenant);
        // Checks only the attachment header and a byte count above 100, not what the sheet
        // contains.
        byte[] xlsx = post("/outDrugSell/exportDrugSellList", "{}")
                .andExpect(header().string("Content-disposition", containsString("attachment")))
                .andReturn().getResponse().getContentAsByteArray();
        assertThat(xlsx.length).isGreaterThan(100);
    }

    @Test
    void drugDeliveryIsCollectedFromThePeritonealPharmacyToTheDefaultAddress() throws Exception {
        // Collection takes A's two paid lines from the peritoneal pharmacy. B's lines come from
        // another pharmacy and the unpaid line is skipped, so the total is 2.
        post("/outDrugDelivery/getOutDrugDeliveryList", "{}").andExpect(jsonPath("$.data").value("采集成功"));
        // Route is the city of the default receiving address, not of the contact address. The
        // delivery address joins province, city, district and street, and the phone shown is the
        // receiver's, masked.
        String page = post("/outDrugDelivery/selectPageList", "{\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.records[?(@.name=='碘伏帽')].deliveryNum").value(hasItem(130)))
                .andExpect(jsonPath("$.data.records[0].route").value("南昌市"))
                .andExpect(jsonPath("$.data.records[0].deliveryAddress").value("江西省南昌市东湖区八一大道1号"))
                .andExpect(jsonPath("$.data.records[0].patientPhone").value("137****3333"))
                .andExpect(jsonPath("$.data.records[0].openTime").value(LocalDate.now().toString()))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // Two manufacturers across the two delivery rows.
        post("/outDrugDelivery/getManufacturerByGroup", "").andExpect(jsonPath("$.data.length()").value(2));

        // The edited record is matched by id afterwards, not by its position in the page.
        Integer id = JsonPath.read(page, "$.data.records[0].id");
        post("/outDrugDelivery/update", "{\"id\":" + id + ",\"deliveryNum\":20,\"remark\":\"加急\"}").andExpect(jsonPath("$.data").value("修改成功！"));
        post("/outDrugDelivery/selectPageList", "{\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.records[?(@.id==" + id + ")].deliveryNum").value(hasItem(20)))
                .andExpect(jsonPath("$.data.records[?(@.id==" + id + ")].remark").value(hasItem("加急")));

        byte[] xlsx = post("/outDrugDelivery/exportDrugDeliveryList", "{}")
                .andExpect(header().string("Content-disposition", containsString("attachment")))
                .andReturn().getResponse().getContentAsByteArray();
        assertThat(xlsx.length).isGreaterThan(100);
    }

    @Test
    void diseaseSalesAreCountedPerDayPerDiseaseTypeAndFromTheSettlements() throws Exception {
        String today = LocalDate.now().toString();
        // Only paid lines count: 250 + 195 + 60 + 20 = 525, from two patients, all visited today.
        post("/diseaseSalesStatistics/querySalesStatisticsByTotal", "{}")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].statisticsDate").value(today))
                .andExpect(jsonPath("$.data[0].patientCount").value(2))
                .andExpect(jsonPath("$.data[0].salesAmount").value(525.0));
        // By disease type: A's lines give 250 + 195 = 445 and B's give 60 + 20 = 80.
        post("/diseaseSalesStatistics/querySalesStatisticsByDrugType", "{\"startTime\":\"" + today + "\",\"endTime\":\"" + today + "\"}")
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[?(@.diseaseTypeName=='一类慢病')].salesAmount").value(hasItem(445.0)))
                .andExpect(jsonPath("$.data[?(@.diseaseTypeName=='二类慢病')].salesAmount").value(hasItem(80.0)));

        // S2 appears a second time with negated amounts and status "2", and S4 belongs to tenant +
        // 1, so neither should add to this tenant's figures.
        String setl = "INSERT INTO hs_settlement_info (tenant_id, setl_id, certno, psn_name, insuplc_admdvs, setl_time, medfee_sumamt,"
                + " fund_pay_sumamt, acct_pay, psn_cash_pay, settlment_status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        String at = today + " 10:00:00";
        rows.insert(setl, tenant, "S1", cardA, "张三丰", "360100", at, 300, 200, 50, 50, "1");
        rows.insert(setl, tenant, "S2", "360102199202021111", "李四", "360400", at, 100, 60, 20, 20, "1");
        rows.insert(setl, tenant, "S2", "360102199202021111", "李四", "360400", at, -100, -60, -20, -20, "2");
        rows.insert(setl, tenant, "S3", "440101199303033333", "王五", "440100", at, 100, 80, 0, 20, "1");
        rows.insert(setl, tenant + 1, "S4", "440101199303033333", "王五", "440100", at, 900, 800, 0, 100, "1");
        // Two visits (S1 and S3) total 300 + 100 = 400, fund pay is 200 + 80 = 280 and the average
        // is 400 / 2 = 200, with S2's two rows cancelling out. The first city's 75.00% equals 300
        // of 400, and the first drug's share is 250 / 525 = 47.62%.
        post("/diseaseSalesStatistics/querySalesStatistics2", "{}")
                .andExpect(jsonPath("$.data.visitCount").value(2))
                .andExpect(jsonPath("$.data.totalAmount").value(400.0))
                .andExpect(jsonPath("$.data.fundPayAmount").value(280.0))
                .andExpect(jsonPath("$.data.avgAmount").value(200.0))
                .andExpect(jsonPath("$.data.snList[0].name").value("南昌市"))
                .andExpect(jsonPath("$.data.snList[0].proportion").value("75.00%"))
                .andExpect(jsonPath("$.data.snList[1].name").value("九江市"))
                .andExpect(jsonPath("$.data.hzpmList[0].name").value("张三丰"))
                .andExpect(jsonPath("$.data.hzpmList[1].name").value("王五"))
                .andExpect(jsonPath("$.data.bzpmList.length()").value(1))
                .andExpect(jsonPath("$.data.bzpmList[0].name").value("慢性肾脏病5期"))
                .andExpect(jsonPath("$.data.yppmList[0].name").value("腹膜透析液"))
                .andExpect(jsonPath("$.data.yppmList[0].proportion").value("47.62%"));

        // 导出只统计本租户
        byte[] xlsx = post("/diseaseSalesStatistics/export", "{\"startTime\":\"" + today + "\",\"endTime\":\"" + today + "\"}")
                .andReturn().getResponse().getContentAsByteArray();
        // Reads the first sheet back with EasyExcel; S4's 900 from the other tenant is not in the
        // 400 total.
        List<HsSalesStatisticsExcel> summary = EasyExcel.read(new ByteArrayInputStream(xlsx)).head(HsSalesStatisticsExcel.class).sheet(0).doReadSync();
        assertThat(summary.get(0).getVisitCount()).isEqualTo(2);
        assertThat(summary.get(0).getTotalAmount()).isEqualByComparingTo("400");
    }

    @Test
    void checksAnswerWithTheirErrors() throws Exception {
        // Each invalid body gets a message in msg; the inverted date range also sets code 500.
        post("/outDrugSell/update", "{\"quantity\":1,\"price\":1}").andExpect(jsonPath("$.msg").value("编辑药品销售信息时，主键ID不可为空！"));
        post("/outDrugSell/update", "{\"id\":1,\"quantity\":0,\"price\":1}").andExpect(jsonPath("$.msg").value("编辑药品销售信息时，销售数量不可小于或等于0！"));
        post("/outDrugDelivery/update", "{\"deliveryNum\":1}").andExpect(jsonPath("$.msg").value("编辑药品配送信息时，主键ID不可为空！"));
        post("/outDrugDelivery/update", "{\"id\":1,\"deliveryNum\":0}").andExpect(jsonPath("$.msg").value("编辑药品配送信息时，配送数量不可小于或等于0！"));
        post("/diseaseSalesStatistics/querySalesStatisticsByTotal", "{\"startTime\":\"2024-05-02\",\"endTime\":\"2024-05-01\"}")
                .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value("开始时间不能晚于结束时间"));

        // 腹透业务部不存在、没有员工
        rows.jdbc.update("UPDATE sys_dept SET del_flag = '1' WHERE tenant_id = ?", tenant);
        // With every department of the tenant soft-deleted through del_flag, generation reports
        // the department as missing.
        post("/outDrugSell/generateDrugSell", "{}").andExpect(jsonPath("$.msg").value("腹透业务部信息不存在！"));
        // A new department with no users passes the department lookup but fails the staff-count
        // check.
        rows.insert("INSERT INTO sys_dept (tenant_id, dept_name) VALUES (?, '腹透业务部')", tenant);
        post("/outDrugSell/generateDrugSell", "{}").andExpect(jsonPath("$.msg").value("腹透业务部员工数量为0！"));
    }
}
