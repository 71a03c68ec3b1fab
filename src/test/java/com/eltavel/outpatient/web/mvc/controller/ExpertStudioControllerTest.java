/*
 * Exercises the expert studio endpoints through MockMvc: pushing a patient to the studio, reading
 * and editing the patient and the dossier, checking records, and uploading tags and indicators.
 * Before each test a doctor is saved and a patient created, and pushPatient() then returns the
 * patientCode that later calls pass along. One test reads pushed tags straight from the studio
 * service with RestTemplate. Each test instance sends its own random tenant as a header on every
 * request.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestTemplate;

@SpringBootTest
@AutoConfigureMockMvc
class ExpertStudioControllerTest {

    /**
     * Base address of the studio service, used only to read tag info back directly.
     */
    private static final String STUDIO = "http://localhost:8896/outside/expert-studio";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    /**
     * Card number for the patient; the update request sends it again so the record keeps it.
     */
    private final String card = PatientControllerTest.idCard();

    /**
     * Set before each test from the id that /patient/insert returns.
     */
    private Integer patientId;

    /**
     * Every request is a JSON POST that carries the tenant header and user 2.
     */
    private MockHttpServletRequestBuilder json(String url, String body) {
        return post(url).header("tenantId", tenant).header("userId", "2").contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /**
     * Returns the raw body without checking the status, for callers that pull one field out with
     * JsonPath.
     */
    private String call(String url, String body) throws Exception {
        return mockMvc.perform(json(url, body)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** 医生 1 发布到 E+（邀请码 YS-1，即工作室 ST001）；患者已建档 */
    @BeforeEach
    void doctorAndPatient() throws Exception {
        // Doctor 1 has to be saved first; insertStudio for a doctor that was not saved is rejected
        // as not published.
        mockMvc.perform(json("/out/etube/studio/Doctor/save", "{\"userId\":1,\"userName\":\"王医生\"}")).andExpect(jsonPath("$.code").value("200"));
        patientId = JsonPath.read(call("/patient/insert", "{\"name\":\"蒋文\",\"sex\":\"1\",\"cardType\":\"01\",\"cardNo\":\"" + card
                + "\",\"phone\":\"13300000000\",\"remark\":\"初诊\"}"), "$.data");
    }

    private String pushPatient() throws Exception {
        // Pushes the current patient for doctor 1 and returns the studio's patientCode, which is
        // the key for later studio calls.
        return JsonPath.read(call("/expertStudio/insertStudio", "{\"patientId\":" + patientId + ",\"doctorId\":1}"), "$.data.patientCode");
    }

    @Test
    void backflowProfilesAndRecordChecks() throws Exception {
        mockMvc.perform(json("/expertStudio/insertStudio", "{\"patientId\":" + patientId + ",\"doctorId\":1}"))
                .andExpect(jsonPath("$.data.studioCode").value("ST001"));
        // A second push of the same patient is accepted and still returns a code.
        String code = pushPatient();
        mockMvc.perform(json("/expertStudio/queryPatient", "{\"patientCode\":\"" + code + "\"}"))
                .andExpect(jsonPath("$.data.userName").value("蒋文"))
                .andExpect(jsonPath("$.data.sex").value(1))
                .andExpect(jsonPath("$.data.patientId").value(patientId));
        mockMvc.perform(json("/expertStudio/updatePatient", "{\"patientCode\":\"" + code + "\",\"mobilePhone\":\"13100000000\"}"))
                .andExpect(jsonPath("$.data.mobilePhone").value("13100000000"));
        // Left unclosed so each call can add fields before the closing brace.
        String dossier = "{\"patientCode\":\"" + code + "\",\"studioCode\":\"ST001\"";
        mockMvc.perform(json("/expertStudio/queryPatientDossier", dossier + "}"))
                .andExpect(jsonPath("$.data.inviteCode").value("YS-1"))
                .andExpect(jsonPath("$.data.patientRemark").value("初诊"));
        mockMvc.perform(json("/expertStudio/updatePatientDossier", dossier + ",\"patientRemark\":\"重点关注\"}"))
                .andExpect(jsonPath("$.data.patientRemark").value("重点关注"));

        // 改患者档案时同步到工作室
        mockMvc.perform(json("/patient/updateById", "{\"id\":" + patientId + ",\"name\":\"蒋文\",\"cardNo\":\"" + card
                + "\",\"sex\":\"2\",\"phone\":\"13200000000\",\"contactsAddress\":\"南昌市东湖区\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        // The patient update above reaches the studio: the new phone shows up, sex "2" reads back
        // as 0, and the contact address becomes the family address.
        mockMvc.perform(json("/expertStudio/queryPatient", "{\"patientCode\":\"" + code + "\"}"))
                .andExpect(jsonPath("$.data.mobilePhone").value("13200000000"))
                .andExpect(jsonPath("$.data.sex").value(0));
        mockMvc.perform(json("/expertStudio/queryPatientDossier", dossier + "}"))
                .andExpect(jsonPath("$.data.familyAddress").value("南昌市东湖区"));

        // 回流记录：平台上都在、信息一致；本地改了手机号则审核出不一致
        mockMvc.perform(json("/expertStudio/pushRecord", "{}"))
                .andExpect(jsonPath("$.data.checked").value(1))
                .andExpect(jsonPath("$.data.pushed").value(0));
        // pushRecord checks the one patient and pushes none, since it is already on the platform;
        // with consistent data checkRecord finds nothing.
        mockMvc.perform(json("/expertStudio/checkRecord", "{}")).andExpect(jsonPath("$.data.length()").value(0));
        // Changing the phone only in out_etube_patient_info makes checkRecord report a phone
        // mismatch for this code.
        jdbc.update("UPDATE out_etube_patient_info SET mobile_phone = '13000000000' WHERE tenant_id = ?", tenant);
        mockMvc.perform(json("/expertStudio/checkRecord", "{}"))
                .andExpect(jsonPath("$.data[0].patientCode").value(code))
                .andExpect(jsonPath("$.data[0].reason").value("手机号不一致"));

        // A batch with one real id and one unknown id counts one success and lists -1 as not
        // found.
        mockMvc.perform(json("/expertStudio/pushToStudioByPatients", "{\"patientIds\":[" + patientId + ",-1],\"doctorId\":1}"))
                .andExpect(jsonPath("$.data.success").value(1))
                .andExpect(jsonPath("$.data.failList[0].patientId").value(-1))
                .andExpect(jsonPath("$.data.failList[0].msg").value("患者不存在"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void tagsIndicatorsAndUploads() throws Exception {
        String code = pushPatient();
        // Shared JSON fragment without braces, wrapped for each call.
        String studio = "\"studioCode\":\"ST001\",\"patientCode\":\"" + code + "\"";
        mockMvc.perform(json("/expertStudio/queryTagTree", "{\"studioCode\":\"ST001\"}"))
                .andExpect(jsonPath("$.data[0].children[0].tagName").value("高血压"));
        // Adding the same tag a second time is rejected; a delete returns 1, and deleting it again
        // is rejected because the tag is gone.
        mockMvc.perform(json("/expertStudio/insertPatientTagInfo", "{" + studio + ",\"tagCode\":\"T0201\"}")).andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json("/expertStudio/insertPatientTagInfo", "{" + studio + ",\"tagCode\":\"T0201\"}"))
                .andExpect(jsonPath("$.msg").value("患者已有该标签"));
        mockMvc.perform(json("/expertStudio/queryPatientDossier", "{" + studio + "}")).andExpect(jsonPath("$.data.tagCodes[0]").value("T0201"));
        mockMvc.perform(json("/expertStudio/deletePatientTagInfo", "{" + studio + ",\"tagCode\":\"T0201\"}")).andExpect(jsonPath("$.data").value(1));
        mockMvc.perform(json("/expertStudio/deletePatientTagInfo", "{" + studio + ",\"tagCode\":\"T0201\"}"))
                .andExpect(jsonPath("$.msg").value("患者没有该标签"));

        // Uploads are checked against group membership, so I0101 is accepted under G01 and I0201
        // is rejected.
        mockMvc.perform(json("/expertStudio/queryIndicatorInfo", "{\"studioCode\":\"ST001\",\"groupCode\":\"G02\"}"))
                .andExpect(jsonPath("$.data[0].optionsRule.inputOptions[1].optionsName").value("阳性"));
        mockMvc.perform(json("/expertStudio/insertPatientIndicatorUpload", "{" + studio + ",\"groupList\":[{\"groupCode\":\"G01\","
                + "\"indicatorList\":[{\"indicatorCode\":\"I0101\",\"dataInput\":[{\"name\":\"血红蛋白\",\"value\":\"130\"}]}]}]}"))
                .andExpect(jsonPath("$.data").value(1));
        mockMvc.perform(json("/expertStudio/insertPatientIndicatorUpload", "{" + studio + ",\"groupList\":[{\"groupCode\":\"G01\","
                + "\"indicatorList\":[{\"indicatorCode\":\"I0201\"}]}]}"))
                .andExpect(jsonPath("$.msg").value("指标[I0201]不在分组[G01]中"));

        // 近一年检验结果按指标字典上传：两个分组各一项匹配，一次上传
        jdbc.update("INSERT INTO out_lis_result (tenant_id, patient_id, test_time) VALUES (?, ?, NOW())", tenant, patientId);
        // jdbc.update returns no key, so the new result's id is read back as the patient's largest
        // id.
        Integer lis = jdbc.queryForObject("SELECT MAX(id) FROM out_lis_result WHERE patient_id = ?", Integer.class, patientId);
        jdbc.update("INSERT INTO out_lis_result_detail (lis_result_id, item_name, result) VALUES (?, '血红蛋白', '128'), (?, '尿蛋白', '阳性'),"
                + " (?, '尿酮体', '阴性')", lis, lis, lis);
        mockMvc.perform(json("/expertStudio/batchPush", "{}"))
                .andExpect(jsonPath("$.data.patients").value(1))
                .andExpect(jsonPath("$.data.uploads").value(1));

        // 标签上传：慢病、诊断、用药
        jdbc.update("UPDATE patient SET chronic_disease = ',高血压' WHERE id = ?", patientId);
        // Tag sources: the chronic disease field, stored with a leading comma, a diagnosis and a
        // drug on a prescription.
        jdbc.update("INSERT INTO out_medical_record_diagnosis (tenant_id, patient_id, diagnosis) VALUES (?, ?, '原发性高血压')", tenant, patientId);
        jdbc.update("INSERT INTO out_prescription (tenant_id, prescription_no, patient_id, prescription_status) VALUES (?, ?, ?, 1)",
                tenant, "ES" + tenant, patientId);
        jdbc.update("INSERT INTO out_prescription_drug (tenant_id, prescription_no, drug_name, status) VALUES (?, ?, '硝苯地平', 1)", tenant, "ES" + tenant);
        // pushTag runs before pushTagInfo, and pushTagInfo is expected to return 1.
        mockMvc.perform(json("/expertStudio/pushTag", "{}")).andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json("/expertStudio/pushTagInfo", "{}")).andExpect(jsonPath("$.data").value(1));
        // Reads the patient's tag info directly from the studio service; the three source types
        // must appear exactly in this order, one per source.
        Map<String, Object> page = new RestTemplate().postForObject(STUDIO + "/tag/getTagInfoPage", Map.of("patientCode", code), Map.class);
        List<Map<String, Object>> tagInfos = (List<Map<String, Object>>) ((Map<String, Object>) page.get("data")).get("records");
        assertThat(tagInfos).extracting(t -> t.get("sourceType") + ":" + t.get("tagNames"))
                .containsExactly("PATIENT_ONLINE_TAG:[高血压]", "OPERATION_TAG:[原发性高血压]", "DRUG_TAG:[硝苯地平]");
        // The test endpoint has to list the drug among this patient's risk tags.
        mockMvc.perform(json("/expertStudio/test", "{}"))
                .andExpect(jsonPath("$.data[?(@.patientCode=='" + code + "')].riskTags[*]", hasItem("硝苯地平")));

        // An admission of the family-sickbed outpatient type makes pushTagNetwork return 1.
        jdbc.update("INSERT INTO admission (tenant_id, outpatient_no, patient_id, outpatient_type_name, visit_time) "
                + "VALUES (?, ?, ?, '家庭病床', '2024-06-01 08:00:00')", tenant, "JC" + tenant, patientId);
        mockMvc.perform(json("/expertStudio/pushTagNetwork", "{}")).andExpect(jsonPath("$.data").value(1));
    }

    @Test
    void missingParametersAndUnknownRecords() throws Exception {
        // A missing patientId, an unpublished doctor and an empty id list are each rejected with a
        // message.
        mockMvc.perform(json("/expertStudio/insertStudio", "{\"doctorId\":1}")).andExpect(jsonPath("$.msg").value("参数为空"));
        mockMvc.perform(json("/expertStudio/insertStudio", "{\"patientId\":" + patientId + ",\"doctorId\":2}"))
                .andExpect(jsonPath("$.msg").value("医生未发布到专家工作室"));
        mockMvc.perform(json("/expertStudio/pushToStudioByPatients", "{\"patientIds\":[],\"doctorId\":1}")).andExpect(jsonPath("$.msg").value("参数为空"));
        mockMvc.perform(json("/expertStudio/queryPatient", "{}")).andExpect(jsonPath("$.msg").value("参数为空"));
        // An unknown code is reported as not found, while a dossier update that has only a code
        // counts as missing parameters.
        mockMvc.perform(json("/expertStudio/queryPatient", "{\"patientCode\":\"NOPE\"}")).andExpect(jsonPath("$.msg").value("患者不存在"));
        mockMvc.perform(json("/expertStudio/updatePatientDossier", "{\"patientCode\":\"NOPE\"}")).andExpect(jsonPath("$.msg").value("参数为空"));
        mockMvc.perform(json("/expertStudio/insertPatientTagInfo", "{\"studioCode\":\"ST001\"}")).andExpect(jsonPath("$.msg").value("参数为空"));
        String code = pushPatient();
        // After a push, an unknown tag code and an upload without groupList each return their own
        // message.
        mockMvc.perform(json("/expertStudio/insertPatientTagInfo", "{\"studioCode\":\"ST001\",\"patientCode\":\"" + code + "\",\"tagCode\":\"T99\"}"))
                .andExpect(jsonPath("$.msg").value("标签不存在"));
        mockMvc.perform(json("/expertStudio/insertPatientIndicatorUpload", "{\"studioCode\":\"ST001\",\"patientCode\":\"" + code + "\"}"))
                .andExpect(jsonPath("$.msg").value("指标数据为空"));
    }
}
