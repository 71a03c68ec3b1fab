/*
 * Drives the outpatient history endpoints through MockMvc against the full Spring context. It
 * checks results in the JSON responses and, for the two imports, directly in the database through
 * JdbcTemplate. Every request carries a random tenantId header, and the later page queries and SQL
 * checks filter on that same tenant, so a total such as 2 counts only rows written by this test.
 * Excel uploads are built in memory by the xlsx helper from the same import classes the server
 * reads.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.excel.EasyExcel;
import com.eltavel.outpatient.api.excel.PatientImportVo;
import com.eltavel.outpatient.api.excel.history.HistoryImportVo;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class OutpatientHistoryControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Random six-digit tenant from 100000 to 999998, since the upper bound of nextInt is
     * exclusive. It must parse as an int because the SQL checks bind it to the integer tenant_id
     * column.
     */
    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    /**
     * Writes rows into an in-memory workbook with one sheet named sheet1, whose header comes from
     * the annotations on head, and returns the bytes for a multipart upload.
     */
    private static byte[] xlsx(Class<?> head, List<?> rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out, head).sheet("sheet1").doWrite(rows);
        return out.toByteArray();
    }

    @Test
    void timedInsertThenSearchPage() throws Exception {
        // Two records: the first has a phone, marriage and allergy flags and status 0; the second
        // omits them, has status 9 and a total cost of 12.5.
        String records = "[{\"cardNo\":\"MZ001\",\"patientName\":\"吴敏\",\"tel\":\"13500000000\",\"seeDoctNm\":\"王医生\","
                + "\"seeDate\":\"2024-05-01 09:00:00\",\"status\":\"0\",\"marri\":\"1\",\"allergenFlag\":\"1\"},"
                + "{\"cardNo\":\"MZ002\",\"patientName\":\"郑涛\",\"seeDoctNm\":\"李医生\",\"seeDate\":\"2024-05-02 09:00:00\",\"status\":\"9\","
                + "\"totCost\":12.5}]";
        mockMvc.perform(post("/outHistory/timing/insertRecord").header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content(records))
                .andExpect(jsonPath("$.code").value("200"));
        // The second record, which has the later seeDate, is expected at index 0. Its status 9
        // comes back as 无效, and a record without totCost gets spendAmount 0.
        mockMvc.perform(get("/outHistory/pageList").header("tenantId", tenant).param("current", "1").param("size", "10"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.records[0].name").value("郑涛"))
                .andExpect(jsonPath("$.data.records[0].statusName").value("无效"))
                .andExpect(jsonPath("$.data.records[0].spendAmount").value("12.5"))
                .andExpect(jsonPath("$.data.records[1].spendAmount").value("0"));
        // search is a partial match: 1350000 hits only the first record's tel, and that record's
        // flags of 1 come back as 已婚 and 是.
        mockMvc.perform(get("/outHistory/pageList").header("tenantId", tenant).param("search", "1350000"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].medicalRecordNo").value("MZ001"))
                .andExpect(jsonPath("$.data.records[0].marriageHistory").value("已婚"))
                .andExpect(jsonPath("$.data.records[0].allergy").value("是"));
        // visitPhysician filters on the doctor name, so 李 keeps only the second record.
        mockMvc.perform(get("/outHistory/pageList").header("tenantId", tenant).param("visitPhysician", "李"))
                .andExpect(jsonPath("$.data.records[0].name").value("郑涛"));
    }

    @Test
    void importHistoryAndPatientSheets() throws Exception {
        HistoryImportVo history = new HistoryImportVo();
        // Suffixing the tenant keeps this medical record number unique to the run, so the SQL
        // lookup below finds exactly one row.
        history.setMedicalRecordNo("IMP" + tenant);
        history.setName("冯雪");
        mockMvc.perform(multipart("/outHistory/importExcel").file(new MockMultipartFile("file", "h.xlsx", null,
                xlsx(HistoryImportVo.class, List.of(history)))).header("tenantId", tenant))
                .andExpect(jsonPath("$.data").value(true));
        assertThat(jdbc.queryForObject("SELECT name FROM outpatient_history WHERE tenant_id = ? AND medical_record_no = ?", String.class,
                Integer.parseInt(tenant), "IMP" + tenant))
                .isEqualTo("冯雪");

        PatientImportVo patient = new PatientImportVo();
        patient.setName("褚红");
        // Uses the generator from PatientControllerTest so the patient sheet carries a card number
        // with a valid check character.
        patient.setCardNo(PatientControllerTest.idCard());
        mockMvc.perform(multipart("/outHistory/importPatientExcel").file(new MockMultipartFile("file", "p.xlsx", null,
                xlsx(PatientImportVo.class, List.of(patient)))).header("tenantId", tenant))
                .andExpect(jsonPath("$.code").value("200"));
        assertThat(jdbc.queryForObject("SELECT card_no FROM patient WHERE tenant_id = ? AND name = '褚红'", String.class,
                Integer.parseInt(tenant))).isEqualTo(patient.getCardNo());
    }
}
