/*
 * Drives an outpatient infusion sheet through its whole lifecycle over HTTP: creating lines,
 * editing and soft-deleting them, moving them through the status steps, then paging and printing.
 * A patient and an admission are first seeded under an outpatient number built from the random
 * tenant, and every call then refers back to that number. The save helper always sends to the
 * create-or-edit endpoint, so whether a call creates, edits or deletes a line depends only on
 * whether the body has an id or a deleteFlag. The second test checks the validation messages, and
 * seeds the admission only at the end, so that earlier lookups find no sheet.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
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
class OutInfusionOfFluidsControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private PatientMapper patientMapper;

    @Autowired
    private AdmissionMapper admissionMapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * The outpatient number is derived from the tenant so that each test instance has its own
     * admission and infusion list.
     */
    private final String no = "MZ" + tenant;

    private ResultActions call(String url, String body) throws Exception {
        // userId and userName identify the operator on each request. userName is sent
        // percent-encoded.
        return mockMvc.perform(post(url).header("tenantId", tenant).header("userId", "8").header("userName", "%E6%8A%A4%E5%A3%AB")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private void save(String body) throws Exception {
        // The body fragment is spliced into a JSON object after outpatientNo, so callers pass
        // comma-separated field pairs without braces.
        call("/infusionOfFluids/operateInfusionOfFluids", "{\"outpatientNo\":\"" + no + "\"," + body + "}")
                .andExpect(jsonPath("$.data").value("门诊输液单记录操作成功！"));
    }

    @Test
    void infusionRecordsOperationsAndPrinting() throws Exception {
        PatientEntity patient = ClinicalRows.patient(patientMapper, tenant, "孙七");
        ClinicalRows.admission(admissionMapper, patient, no);
        save("\"groupNo\":1,\"drugContent\":\"0.9%氯化钠注射液 250ml\",\"drugUsage\":\"静脉滴注\"");
        save("\"groupNo\":2,\"drugContent\":\"5%葡萄糖注射液 250ml\"");
        save("\"groupNo\":3,\"drugContent\":\"维生素C注射液\"");
        String res = call("/infusionOfFluids/selectListByOutpatientNo", "{\"outpatientNo\":\"" + no + "\"}")
                .andExpect(jsonPath("$.data.patientName").value("孙七"))
                .andExpect(jsonPath("$.data.patientSex").value("1"))
                .andExpect(jsonPath("$.data.list.length()").value(3))
                .andExpect(jsonPath("$.data.list[0].infusionStatusName").value("待配药"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The ids come back in the list's order. Later steps assume that order matches the
        // creation order of groups 1 to 3, so ids.get(1) is the second line saved.
        List<Integer> ids = JsonPath.read(res, "$.data.list[*].id");
        save("\"id\":" + ids.get(1) + ",\"dripSpeed\":\"40滴/分\"");
        // Sending deleteFlag with an id removes that line. The next list then has 2 entries, and
        // the second of them is the line whose drip speed was just edited.
        save("\"id\":" + ids.get(2) + ",\"deleteFlag\":true");
        call("/infusionOfFluids/selectListByOutpatientNo", "{\"outpatientNo\":\"" + no + "\"}")
                .andExpect(jsonPath("$.data.list.length()").value(2))
                .andExpect(jsonPath("$.data.list[1].dripSpeed").value("40滴/分"));

        String both = "[" + ids.get(0) + "," + ids.get(1) + "]";
        call("/infusionOfFluids/operateInfusion", "{\"ids\":" + both + ",\"operateType\":1}").andExpect(jsonPath("$.data").value("配药成功！"));
        // Starting an infusion right after dispensing is refused. Status must go 1 (dispense),
        // then 2 (check), then 3 (start), then 4 (end), and skipping the check is an error that
        // names the record id.
        call("/infusionOfFluids/operateInfusion", "{\"ids\":[" + ids.get(0) + "],\"operateType\":3}")
                .andExpect(jsonPath("$.msg").value("输液单记录" + ids.get(0) + "当前已配药，不能开始输液！"));
        call("/infusionOfFluids/operateInfusion", "{\"ids\":[" + ids.get(0) + "],\"operateType\":2}").andExpect(jsonPath("$.data").value("核对成功！"));
        call("/infusionOfFluids/operateInfusion", "{\"ids\":[" + ids.get(0) + "],\"operateType\":3}").andExpect(jsonPath("$.data").value("开始输液成功！"));
        call("/infusionOfFluids/operateInfusion", "{\"ids\":[" + ids.get(0) + "],\"operateType\":4}").andExpect(jsonPath("$.data").value("结束输液成功！"));
        editingAnEndedInfusionFails(ids.get(0));

        // Only the first line has reached status 4 at this point, so filtering by patient name and
        // status 4 yields a total of 1.
        call("/infusionOfFluids/selectPageList", "{\"search\":\"孙七\",\"infusionStatus\":4,\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].endName").value("护士"));
        // Searching by outpatient number alone counts both remaining lines, 2 in all. The
        // soft-deleted third line is not counted.
        call("/infusionOfFluids/selectPageList", "{\"search\":\"" + no + "\"}")
                .andExpect(jsonPath("$.data.total").value(2));
        // The second line was only dispensed, not ended, yet it is still printable, and it carries
        // the dispenser name recorded by the dispense step that covered both ids.
        call("/infusionOfFluids/selectPrintData", "{\"outpatientNo\":\"" + no + "\",\"ids\":[" + ids.get(1) + "]}")
                .andExpect(jsonPath("$.data.list.length()").value(1))
                .andExpect(jsonPath("$.data.list[0].dispenserName").value("护士"))
                .andExpect(jsonPath("$.data.printTime").exists());
    }

    private void editingAnEndedInfusionFails(Integer id) throws Exception {
        // Editing a line in the ended state is rejected, which shows that the edit path checks the
        // status before it applies changes.
        call("/infusionOfFluids/operateInfusionOfFluids", "{\"outpatientNo\":\"" + no + "\",\"id\":" + id + ",\"remark\":\"改\"}")
                .andExpect(jsonPath("$.msg").value("输液单已结束输液，不能修改！"));
    }

    @Test
    void handledMistakes() throws Exception {
        // These error checks run before any admission exists for this instance's outpatient
        // number. A missing number, an unknown number, a body with neither drug content nor id,
        // and a nonexistent id each hit a different check.
        call("/infusionOfFluids/selectListByOutpatientNo", "{}").andExpect(jsonPath("$.msg").value("门诊号不能为空"));
        call("/infusionOfFluids/selectListByOutpatientNo", "{\"outpatientNo\":\"none\"}").andExpect(jsonPath("$.msg").value("未查询到对应门诊挂号记录！"));
        call("/infusionOfFluids/operateInfusionOfFluids", "{\"outpatientNo\":\"none\"}").andExpect(jsonPath("$.msg").value("输液药品不能为空！"));
        call("/infusionOfFluids/operateInfusionOfFluids", "{\"outpatientNo\":\"none\",\"id\":-1}").andExpect(jsonPath("$.msg").value("输液单记录不存在！"));
        call("/infusionOfFluids/operateInfusion", "{\"operateType\":1}").andExpect(jsonPath("$.msg").value("输液单记录不能为空"));
        // Type 9 is outside the four supported operation types, and the message shows that the
        // type is checked before the ids are looked up. With type 1, the same id -1 gets the
        // not-found message instead.
        call("/infusionOfFluids/operateInfusion", "{\"ids\":[-1],\"operateType\":9}").andExpect(jsonPath("$.msg").value("操作类型不存在！"));
        call("/infusionOfFluids/operateInfusion", "{\"ids\":[-1],\"operateType\":1}").andExpect(jsonPath("$.msg").value("输液单记录不存在！"));
        PatientEntity patient = ClinicalRows.patient(patientMapper, tenant, "周八");
        ClinicalRows.admission(admissionMapper, patient, no);
        // Once the admission exists but no infusion lines have been saved for it, the print
        // request fails with the nothing-to-print message, not the missing-admission one.
        call("/infusionOfFluids/selectPrintData", "{\"outpatientNo\":\"" + no + "\"}").andExpect(jsonPath("$.msg").value("没有可打印的输液单记录！"));
    }
}
