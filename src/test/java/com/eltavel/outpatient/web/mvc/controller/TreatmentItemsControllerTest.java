/*
 * Runs the treatment item lifecycle against the /treatmentItems endpoints: saving items for an
 * outpatient visit, listing, detailing, paying, executing, voiding, printing and exporting.
 * visit() seeds a patient with a chronic disease and an admission with outpatient number "MZ" +
 * tenant. Call sends each request with tenant and operator headers. Payment happens by updating
 * the OutOrder rows that saving created, and only after that will execution be accepted. The first
 * test follows a paid, partly executed path; the second voids an item and then triggers each
 * validation message.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutOrderMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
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
class TreatmentItemsControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private PatientMapper patientMapper;

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private OutOrderMapper outOrderMapper;

    /**
     * The random tenant is also built into the outpatient number, so each run's visit and items
     * stand alone.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private final String no = "MZ" + tenant;

    /**
     * Adds operator headers: userId 9 and a percent-encoded userName, which the executorName check
     * later expects back decoded.
     */
    private ResultActions call(String url, String body) throws Exception {
        return mockMvc.perform(post(url).header("tenantId", tenant).header("userId", "9").header("userName", "%E6%8A%A4%E5%A3%AB")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Decodes as UTF-8 so the Chinese names in the JSON survive the JsonPath filters.
     */
    private String json(ResultActions actions) throws Exception {
        return actions.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /**
     * Returns the id of the first item whose treatmentName matches; it throws when nothing
     * matches, so the name must be in the list.
     */
    private Integer id(String items, String name) {
        List<Integer> ids = JsonPath.read(items, "$.data[?(@.treatmentName == '" + name + "')].id");
        return ids.get(0);
    }

    /**
     * Marks every order of this tenant whose prescriptionNo is one of the saved treatment numbers
     * as paymentStatus 20, the value queryItemRecords later filters on.
     */
    private void pay(List<String> treatmentNos) {
        for (OutOrder order : outOrderMapper.selectList(Wrappers.<OutOrder>lambdaQuery().eq(OutOrder::getTenantId, tenant)
                .in(OutOrder::getPrescriptionNo, treatmentNos))) {
            order.setPaymentStatus(20);
            outOrderMapper.updateById(order);
        }
    }

    /**
     * The chronic disease 高血压 is what queryDiagInfo reports when the save carried no diagName; the
     * second test passes 糖尿病 and gets that instead.
     */
    private PatientEntity visit() {
        PatientEntity patient = ClinicalRows.patient(patientMapper, tenant, "吴九");
        patient.setChronicDiseaseCode("I10");
        patient.setChronicDisease("高血压");
        patientMapper.updateById(patient);
        ClinicalRows.admission(admissionMapper, patient, no);
        return patient;
    }

    @Test
    void itemsFeesPaymentExecutionAndPrinting() throws Exception {
        PatientEntity patient = visit();
        // Three items, two with quantities; data is a comma-separated list of treatment numbers
        // starting with ZL.
        String saved = json(call("/treatmentItems/v1/saveTreatmentItems", "{\"outpatientNo\":\"" + no
                + "\",\"items\":[{\"itemId\":501},{\"itemId\":531,\"quantity\":3},{\"itemId\":591,\"quantity\":2}]}")
                .andExpect(jsonPath("$.data", startsWith("ZL"))));
        // Split on commas to find the matching orders in pay().
        List<String> treatmentNos = Arrays.asList(JsonPath.<String>read(saved, "$.data").split(","));
        String items = json(call("/treatmentItems/v1/queryItems", "{\"outpatientNo\":\"" + no + "\"}")
                .andExpect(jsonPath("$.data.length()").value(3))
                .andExpect(jsonPath("$.data[?(@.treatmentName == '血常规')].totalAmount").value(20.0))
                .andExpect(jsonPath("$.data[?(@.treatmentName == '血常规')].itemTypeName").value("化验费"))
                .andExpect(jsonPath("$.data[?(@.treatmentName == '静脉注射')].paymentStatusStr").value("待付款")));
        Integer blood = id(items, "血常规");
        Integer injection = id(items, "静脉注射");
        // hisId is built from a prefix and the ZL treatment number.
        assertThat(JsonPath.<List<String>>read(items, "$.data[?(@.treatmentName == '血常规')].hisId").get(0)).startsWith("XCG-ZL");
        // The 血常规 item expands into two sub-rows.
        call("/treatmentItems/v1/queryItemsDetails", "{\"id\":" + blood + "}")
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].treatmentName").value("血细胞分析"))
                .andExpect(jsonPath("$.data[1].totalAmount").value(5));
        // Filtering by item type narrows the list to a single first row.
        call("/treatmentItems/v1/queryItems", "{\"outpatientNo\":\"" + no + "\",\"itemType\":\"53\"}")
                .andExpect(jsonPath("$.data[0].totalAmount").value(30));
        // Execution is refused while the item is unpaid.
        call("/treatmentItems/v1/implement", "{\"ids\":[" + injection + "]}").andExpect(jsonPath("$.msg").value("静脉注射未缴费，不能执行！"));

        pay(treatmentNos);
        // Once paid, the item can no longer be voided.
        call("/treatmentItems/v1/voidItems", "{\"id\":" + blood + "}").andExpect(jsonPath("$.msg").value("血常规已缴费，不能作废！"));
        // Item 531 is 静脉注射 (the second test saves only 531 and finds it) with quantity 3;
        // executing 2 leaves 1, so the next request for 2 fails.
        call("/treatmentItems/v1/implement", "{\"ids\":[" + injection + "],\"executionTimes\":2}").andExpect(jsonPath("$.data").value("执行成功"));
        call("/treatmentItems/v1/implement", "{\"ids\":[" + injection + "],\"executionTimes\":2}")
                .andExpect(jsonPath("$.msg").value("静脉注射剩余执行次数不足！"));
        // The one item with executions started shows 1 remaining.
        call("/treatmentItems/v1/queryExecutionList", "{\"executionStatus\":1,\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].remainingTimes").value(1));
        // Without executionTimes the call uses up the last execution, which the record check below
        // shows as 1, after which the item counts as finished.
        call("/treatmentItems/v1/implement", "{\"ids\":[" + injection + "],\"remark\":\"完成\"}").andExpect(jsonPath("$.data").value("执行成功"));
        call("/treatmentItems/v1/implement", "{\"ids\":[" + injection + "]}").andExpect(jsonPath("$.msg").value("静脉注射已执行完成！"));
        // Searching by patient name covers all three items.
        call("/treatmentItems/v1/queryExecutionList", "{\"search\":\"吴九\"}").andExpect(jsonPath("$.data.total").value(3));
        // Two records exist, one for 2 executions and one for 1; the record for 1 comes first.
        call("/treatmentItems/v1/queryExecutionRecords", "{\"treatmentItemId\":" + injection + ",\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.records[0].executionTimes").value(1))
                .andExpect(jsonPath("$.data.records[0].executorName").value("护士"));

        // The barcode is printed before printTreatment, which is why the lab form's item then
        // shows barcodeStatus 1.
        call("/treatmentItems/v1/printBarcode", "{\"ids\":[" + blood + "]}").andExpect(jsonPath("$.data", startsWith("TM")));
        call("/treatmentItems/v1/printTreatment", "{\"outpatientNo\":\"" + no + "\"}")
                .andExpect(jsonPath("$.data.length()").value(3))
                .andExpect(jsonPath("$.data[0].templateName").value("检验申请单"))
                .andExpect(jsonPath("$.data[0].items[0].barcodeStatus").value(1))
                .andExpect(jsonPath("$.data[1].templateName").value("治疗单"));
        // Only the 血常规 item appears in the inspection checklist.
        call("/treatmentItems/v1/queryInspectionChecklist", "{\"patientId\":" + patient.getId() + "}")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].treatmentName").value("血常规"));
        // This endpoint takes patientId as a form parameter rather than JSON.
        mockMvc.perform(post("/outOrder/outOrder/queryExamineList").header("tenantId", tenant).param("patientId", patient.getId().toString()))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].treatmentName").value("血常规"));
        // Three paid items with page size 2: total 3, two records on the page.
        call("/treatmentItems/v1/queryItemRecords", "{\"search\":\"" + no + "\",\"paymentStatus\":20,\"current\":1,\"size\":2}")
                .andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.records.length()").value(2));
        // The unknown outpatient number yields no group, so only one group comes back.
        call("/treatmentItems/v1/queryItems/by/dianfumao", "{\"outpatientNos\":[\"" + no + "\",\"none\"]}")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].list[0].materialName").value("碘伏帽"))
                .andExpect(jsonPath("$.data[0].list[0].quantity").value(2));
        // No diagName was saved here, so the patient's chronic disease is reported.
        call("/treatmentItems/queryDiagInfo", "{\"id\":" + injection + "}").andExpect(jsonPath("$.data.diagName").value("高血压"));
        call("/treatmentItems/v1/exportItemRecords", "{\"search\":\"" + no + "\"}")
                .andExpect(header().string("Content-Type", startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")));
        // Only checks that the spreadsheet body is larger than 100 bytes.
        byte[] excel = call("/treatmentItems/v1/queryItemRecordsExcel", "{\"search\":\"" + no + "\"}")
                .andReturn().getResponse().getContentAsByteArray();
        assertThat(excel.length).isGreaterThan(100);
    }

    @Test
    void voidItemsAndHandledMistakes() throws Exception {
        visit();
        // This save carries its own diagName, which queryDiagInfo returns below.
        call("/treatmentItems/v1/saveTreatmentItems", "{\"outpatientNo\":\"" + no + "\",\"diagName\":\"糖尿病\",\"items\":[{\"itemId\":531}]}")
                .andExpect(jsonPath("$.code").value("200"));
        Integer id = id(json(call("/treatmentItems/v1/queryItems", "{\"outpatientNo\":\"" + no + "\"}")), "静脉注射");
        call("/treatmentItems/queryDiagInfo", "{\"id\":" + id + "}").andExpect(jsonPath("$.data.diagName").value("糖尿病"));
        // Voiding accepts an ids list; repeating it with the single id key is refused as already
        // voided.
        call("/treatmentItems/v1/voidItems", "{\"ids\":[" + id + "]}").andExpect(jsonPath("$.data").value("作废成功"));
        call("/treatmentItems/v1/voidItems", "{\"id\":" + id + "}").andExpect(jsonPath("$.msg").value("静脉注射已作废！"));
        call("/treatmentItems/v1/printBarcode", "{\"ids\":[" + id + "]}").andExpect(jsonPath("$.msg").value("静脉注射已作废！"));
        // Voided items drop out of the list and out of printing.
        call("/treatmentItems/v1/queryItems", "{\"outpatientNo\":\"" + no + "\"}").andExpect(jsonPath("$.data.length()").value(0));
        call("/treatmentItems/v1/printTreatment", "{\"outpatientNo\":\"" + no + "\"}").andExpect(jsonPath("$.msg").value("没有可打印的诊疗项目！"));

        // Unknown item ids are named in the message.
        call("/treatmentItems/v1/saveTreatmentItems", "{\"outpatientNo\":\"" + no + "\",\"items\":[{\"itemId\":999}]}")
                .andExpect(jsonPath("$.msg").value("诊疗项目不存在：999"));
        call("/treatmentItems/v1/saveTreatmentItems", "{\"outpatientNo\":\"" + no + "\"}").andExpect(jsonPath("$.msg").value("诊疗项目不能为空"));
        call("/treatmentItems/v1/saveTreatmentItems", "{\"outpatientNo\":\"none\",\"items\":[{\"itemId\":531}]}")
                .andExpect(jsonPath("$.msg").value("未查询到对应门诊挂号记录！"));
        call("/treatmentItems/v1/queryItems", "{}").andExpect(jsonPath("$.msg").value("门诊号不能为空！"));
        call("/treatmentItems/v1/queryItemsDetails", "{}").andExpect(jsonPath("$.msg").value("项目ID不能为空！"));
        call("/treatmentItems/v1/voidItems", "{}").andExpect(jsonPath("$.msg").value("项目ID不能为空！"));
        // -1 matches no item.
        call("/treatmentItems/queryDiagInfo", "{\"id\":-1}").andExpect(jsonPath("$.msg").value("项目不存在！"));
        call("/treatmentItems/v1/implement", "{}").andExpect(jsonPath("$.msg").value("项目不能为空"));
        call("/treatmentItems/v1/queryInspectionChecklist", "{}").andExpect(jsonPath("$.msg").value("患者ID不能为空"));
        call("/treatmentItems/v1/queryItems/by/dianfumao", "{}").andExpect(jsonPath("$.msg").value("门诊号不能为空！"));
    }
}
