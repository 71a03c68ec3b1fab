/*
 * Covers the outpatient medical record workflow: visit information, doctor and source-hospital
 * edits, saving and text-parsing a record, print data and patient history, plus the health record
 * and disease-course entries. The main test builds state step by step on one seeded admission, and
 * later assertions rely on values set earlier, such as the source hospital and the parsed chief
 * complaint. The last test checks one validation message or flag per endpoint using ids and
 * numbers that do not exist.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.outpatient.api.model.medicalRecord.OutPatientHealthRecord;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.prescription.OutPrescription;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.data.repository.OutPatientHealthRecordMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutPrescriptionMapper;
import com.eltavel.outpatient.data.repository.PatientMapper;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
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
class OutMedicalRecordControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private PatientMapper patientMapper;

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private OutPrescriptionMapper outPrescriptionMapper;

    @Autowired
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;

    @Autowired
    private OutPatientHealthRecordMapper outPatientHealthRecordMapper;

    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private ResultActions call(String url, String body) throws Exception {
        // Every call sends userId 5 and a percent-encoded userName together with the tenant.
        return mockMvc.perform(post(url).header("tenantId", tenant).header("userId", "5").header("userName", "%E7%8E%8B%E5%8C%BB%E7%94%9F")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void outpatientInformationMedicalRecordAndPrinting() throws Exception {
        PatientEntity patient = ClinicalRows.patient(patientMapper, tenant, "张三");
        String no = "MZ" + tenant;
        ClinicalRows.admission(admissionMapper, patient, no);
        // The body is left open so that each call can add fields before closing the brace.
        String body = "{\"outpatientNo\":\"" + no + "\"";

        // Asking for visit information is expected to produce a numeric medicalRecordId, so a
        // record id exists before any record is saved.
        call("/outMedicalRecord/v1/queryOutpatientInformation", body + "}")
                .andExpect(jsonPath("$.data.patientName").value("张三"))
                .andExpect(jsonPath("$.data.deptName").value("内科"))
                .andExpect(jsonPath("$.data.patientSex").value("1"))
                .andExpect(jsonPath("$.data.medicalRecordId").isNumber());
        call("/outMedicalRecord/v1/updateOutpatientInformation", body + ",\"doctorId\":22,\"doctorName\":\"李医生\"}")
                .andExpect(jsonPath("$.data.doctorName").value("李医生"))
                .andExpect(jsonPath("$.data.deptName").value("内科"));
        call("/outMedicalRecord/updateSourceHospital", body + ",\"sourceHospital\":\"市一院\"}")
                .andExpect(jsonPath("$.data").value("处方来源医院编辑成功！"));
        // With drug types 1 and 4, needSourceHospital is false here because the source hospital
        // was just set. In the error test, type 4 on an unknown visit with no source hospital
        // returns true.
        call("/outMedicalRecord/checkDrugType", body + ",\"drugTypes\":[\"1\",\"4\"]}")
                .andExpect(jsonPath("$.data.hasExecuteDrug").value(true))
                .andExpect(jsonPath("$.data.needSourceHospital").value(false))
                .andExpect(jsonPath("$.data.sourceHospital").value("市一院"));

        call("/outMedicalRecord/v1/updateOutpatientMedicalRecords", body + ",\"chiefComplaint\":\"咳嗽三天\",\"diagnosisList\":"
                + "[{\"diagnosticType\":2,\"icdCode\":\"J06.9\",\"diagnosis\":\"上呼吸道感染\"}]}")
                .andExpect(jsonPath("$.data").value("门诊病历保存成功"));
        call("/outMedicalRecord/v1/queryOutpatientMedicalRecords", body + "}")
                .andExpect(jsonPath("$.data.chiefComplaint").value("咳嗽三天"))
                .andExpect(jsonPath("$.data.diagnosisList[0].icdCode").value("J06.9"));
        // 病历文字识别：按标题分段，诊断整体替换
        call("/outMedicalRecord/v1/generateMedicalRecord", body + ",\"content\":\"主诉：发热一天\\n现病史：体温38.5℃\\n诊断：急性咽炎，发热\"}")
                .andExpect(jsonPath("$.data.chiefComplaint").value("发热一天"))
                .andExpect(jsonPath("$.data.presentIllness").value("体温38.5℃"))
                .andExpect(jsonPath("$.data.diagnosisList.length()").value(2));

        // A prescription and a drug are written straight to the tables so that the print data has
        // a drug line to show next to the information and record sections.
        OutPrescription prescription = new OutPrescription();
        prescription.setTenantId(tenant);
        prescription.setOutpatientNo(no);
        prescription.setPrescriptionNo("CF" + tenant);
        prescription.setPrescriptionStatus(1);
        outPrescriptionMapper.insert(prescription);
        OutPrescriptionDrug drug = new OutPrescriptionDrug();
        drug.setTenantId(tenant);
        drug.setPrescriptionNo(prescription.getPrescriptionNo());
        drug.setDrugName("阿莫西林胶囊");
        drug.setStatus(1);
        outPrescriptionDrugMapper.insert(drug);
        call("/outMedicalRecord/v1/queryOutpatientPrintingData", body + "}")
                .andExpect(jsonPath("$.data.information.sourceHospital").value("市一院"))
                .andExpect(jsonPath("$.data.medicalRecord.chiefComplaint").value("发热一天"))
                .andExpect(jsonPath("$.data.drugList[0].drugName").value("阿莫西林胶囊"));

        // The history page shows the diagnoses joined back into one string, together with the
        // doctor name set earlier through the information update.
        call("/outMedicalRecord/v1/queryDiagnosisTreatmentRecords", "{\"patientId\":" + patient.getId() + ",\"current\":1,\"size\":10}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].diagnosis").value("急性咽炎，发热"))
                .andExpect(jsonPath("$.data.records[0].doctorName").value("李医生"));
        // Two type-2 diagnoses are returned for the patient, both tied to this visit's outpatient
        // number.
        call("/outMedicalRecord/v1/queryHistoricalDiagnosis", "{\"patientId\":" + patient.getId() + ",\"diagnosticType\":2}")
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].lastOutpatientNo").value(no));
        // This GET lookup is keyed only by the tenant header and the outpatient number. The next
        // call, with tenant + 1, shows that the same number is not found under another tenant.
        mockMvc.perform(get("/outMedicalRecord/queryOutpatientMedicalByOutpatientNo").header("tenantId", tenant).param("outpatientNo", no))
                .andExpect(jsonPath("$.data.chiefComplaint").value("发热一天"))
                .andExpect(jsonPath("$.data.patientName").value("张三"));
        // 别的租户查不到
        mockMvc.perform(get("/outMedicalRecord/queryOutpatientMedicalByOutpatientNo").header("tenantId", tenant + 1).param("outpatientNo", no))
                .andExpect(jsonPath("$.msg").value("未查询到对应门诊挂号记录！"));
    }

    @Test
    void healthRecordAndDiseaseCourse() throws Exception {
        PatientEntity patient = ClinicalRows.patient(patientMapper, tenant, "李四");
        OutPatientHealthRecord health = new OutPatientHealthRecord();
        health.setTenantId(tenant);
        health.setPatientId(patient.getId());
        health.setPatientCardNo(patient.getCardNo());
        // The allergy history is stored as a JSON string. The query below returns it as a parsed
        // array and leaves the card number out of the response.
        health.setAllergyHistory("[{\"allergicName\":\"青霉素\",\"allergicType\":\"药物\"}]");
        outPatientHealthRecordMapper.insert(health);
        String patientBody = "{\"patientId\":" + patient.getId();

        call("/outPatientHealthRecord/v1/queryPatientHealthRecords", patientBody + "}")
                .andExpect(jsonPath("$.data.allergyHistory[0].allergicName").value("青霉素"))
                .andExpect(jsonPath("$.data.gender").value("1"))
                .andExpect(jsonPath("$.data.patientCardNo").doesNotExist());
        String res = call("/outPatientHealthRecord/v1/addDiseaseCourseRecords", patientBody + ",\"recordType\":\"1\",\"recordContent\":\"复诊，症状缓解\"}")
                .andExpect(jsonPath("$.code").value("200"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The new course record's id arrives as a string and is put into the JSON unquoted, so it
        // has to be numeric text.
        String id = JsonPath.read(res, "$.data");
        call("/outPatientHealthRecord/v1/queryDiseaseCourserecords", patientBody + "}")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].recordContent").value("复诊，症状缓解"))
                .andExpect(jsonPath("$.data[0].createName").value("王医生"));
        call("/outPatientHealthRecord/v1/invalidCourseOfIllness", "{\"id\":" + id + "}")
                .andExpect(jsonPath("$.data").value(true));
        // A second invalidation of the same record is refused. After that the course list is
        // empty, so invalidated records are hidden from the query.
        call("/outPatientHealthRecord/v1/invalidCourseOfIllness", "{\"id\":" + id + "}")
                .andExpect(jsonPath("$.msg").value("病程记录已作废！"));
        call("/outPatientHealthRecord/v1/queryDiseaseCourserecords", patientBody + "}")
                .andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void handledMistakes() throws Exception {
        // Each call below trips one check: a missing outpatient number, an unknown visit, a
        // missing source hospital, text with no recognised headings, or a missing patient id.
        call("/outMedicalRecord/v1/queryOutpatientInformation", "{}").andExpect(jsonPath("$.msg").value("门诊号不能为空"));
        call("/outMedicalRecord/v1/queryOutpatientMedicalRecords", "{\"outpatientNo\":\"none\"}")
                .andExpect(jsonPath("$.msg").value("未查询到对应门诊挂号记录！"));
        call("/outMedicalRecord/updateSourceHospital", "{\"outpatientNo\":\"none\"}").andExpect(jsonPath("$.msg").value("处方来源医院不能为空"));
        call("/outMedicalRecord/checkDrugType", "{\"outpatientNo\":\"none\",\"drugTypes\":[\"4\"]}")
                .andExpect(jsonPath("$.data.needSourceHospital").value(true));
        call("/outMedicalRecord/v1/generateMedicalRecord", "{\"outpatientNo\":\"none\",\"content\":\"无标题文字\"}")
                .andExpect(jsonPath("$.msg").value("未识别到病历信息！"));
        call("/outMedicalRecord/v1/queryDiagnosisTreatmentRecords", "{}").andExpect(jsonPath("$.msg").value("患者ID不能为空"));
        call("/outMedicalRecord/v1/queryHistoricalDiagnosis", "{}").andExpect(jsonPath("$.msg").value("查询病历信息数据不能为空！"));
        // This request has no tenant header and an empty outpatientNo parameter. It gets a
        // required-number message that differs from the POST variant by its trailing punctuation.
        mockMvc.perform(get("/outMedicalRecord/queryOutpatientMedicalByOutpatientNo").param("outpatientNo", ""))
                .andExpect(jsonPath("$.msg").value("门诊号不能为空！"));
        // Patient -1 with content gets a patient-not-found message, while patient 1 without
        // content gets the missing-content message.
        call("/outPatientHealthRecord/v1/addDiseaseCourseRecords", "{\"patientId\":-1,\"recordContent\":\"x\"}")
                .andExpect(jsonPath("$.msg").value("患者不存在！"));
        call("/outPatientHealthRecord/v1/addDiseaseCourseRecords", "{\"patientId\":1}").andExpect(jsonPath("$.msg").value("病程内容不能为空"));
        call("/outPatientHealthRecord/v1/invalidCourseOfIllness", "{}").andExpect(jsonPath("$.msg").value("病程记录ID不能为空！"));
        // An empty body gets the missing-id message, and id -1 gets the not-found message.
        call("/outPatientHealthRecord/v1/invalidCourseOfIllness", "{\"id\":-1}").andExpect(jsonPath("$.msg").value("病程记录不存在！"));
    }
}
