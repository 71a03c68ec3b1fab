/*
 * Drives the patient endpoints end to end through MockMvc and checks side effects with
 * JdbcTemplate, all under one random tenant. The static idCard generator supplies 18-character
 * card numbers with a correct check character, which the server validates on insert; the history
 * test uses it too. Requests go through json, which sets the tenant, userName and the JSON body,
 * and calls add userId themselves where visibility depends on the caller. body reads responses as
 * UTF-8 so Chinese fields survive. Several tests insert admission, prescription and archive rows
 * directly to create the states that the queries and exports look for.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.excel.EasyExcel;
import com.eltavel.outpatient.api.excel.PatientImportVo;
import com.eltavel.outpatient.api.vo.patient.ExportPatientInfo;
import com.eltavel.outpatient.api.vo.patient.ExportPatientInfoVo;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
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
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class PatientControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbc;

    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    /** 随机一个校验位正确的南昌市东湖区 18 位身份证号 */
    static String idCard() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // The 17-digit body is the prefix, then a birth date from 1950-01-01 up to 19999 days
        // later in yyyyMMdd form, then a three-digit sequence from 000 to 999.
        String body = "360102" + LocalDate.of(1950, 1, 1).plusDays(r.nextInt(20000)).toString().replace("-", "")
                + String.format("%03d", r.nextInt(1000));
        // Weights of the ISO 7064 MOD 11-2 check used by 18-digit resident ID numbers, one weight
        // per body digit.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // sum % 11 indexes the check characters, so a remainder of 0 gives 1, 2 gives X and 10
        // gives 2.
        return body + "10X98765432".charAt(sum % 11);
    }

    /**
     * Leaves userId unset; tests that depend on role or doctor add that header themselves.
     */
    private MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder builder, String body) {
        return builder.header("tenantId", tenant).header("userName", "%E5%BC%A0%E4%B8%89")
                .contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /**
     * Decodes the response as UTF-8 so Chinese text reads correctly for JsonPath. No status is
     * asserted here.
     */
    private String body(MockHttpServletRequestBuilder builder) throws Exception {
        return mockMvc.perform(builder).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    void registerQueryUpdateAndDelete() throws Exception {
        String card = idCard();
        // Status 01 marks a valid number. Province and birthday are derived from the number
        // itself, with the birthday as yyyy-MM-dd taken from characters 6 to 13.
        mockMvc.perform(json(post("/patient/checkCardNoCorrectness"), "{\"name\":\"刘洋\",\"cardNo\":\"" + card + "\"}"))
                .andExpect(jsonPath("$.data.statusCode").value("01"))
                .andExpect(jsonPath("$.data.province").value("江西省"))
                .andExpect(jsonPath("$.data.birthday").value(card.substring(6, 10) + "-" + card.substring(10, 12) + "-" + card.substring(12, 14)));

        String insertBody = "{\"name\":\"刘洋\",\"sex\":\"1\",\"cardType\":\"01\",\"cardNo\":\"" + card + "\",\"phone\":\"13912345678\","
                + "\"patientFamilyList\":[{\"patientName\":\"刘父\"}]}";
        // The insert response's data field is the new patient id.
        Integer id = JsonPath.read(body(json(post("/patient/insert"), insertBody)), "$.data");
        // 同证件号再登记是更新同一患者，按门诊号查询只查不建
        mockMvc.perform(json(post("/patient/insert"), insertBody)).andExpect(jsonPath("$.data").value(id));
        mockMvc.perform(json(post("/patient/queryPatientByOutpatientNo"), insertBody))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].id").value(id));
        // medicalRecordNo is 13 characters ending in tenant plus 1000000. For example, tenant
        // 123456 gives 1123456, which leaves a six-character prefix.
        String medicalNo = JsonPath.read(body(get("/patient/queryById").header("tenantId", tenant).param("id", id.toString())), "$.data.medicalRecordNo");
        assertThat(medicalNo).hasSize(13).endsWith(String.valueOf(Integer.parseInt(tenant) + 1000000));
        // Pinyin is stored as initials, and age is whole years from the card's birth date to
        // today. Two family rows exist after the same one-member body was posted twice, and
        // imgUrls is an empty string when none was sent.
        mockMvc.perform(get("/patient/queryById").header("tenantId", tenant).param("id", id.toString()))
                .andExpect(jsonPath("$.data.namePinyin").value("ly"))
                .andExpect(jsonPath("$.data.age").value(Period.between(LocalDate.parse(card.substring(6, 14),
                        DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears()))
                .andExpect(jsonPath("$.data.patientFamilyList.length()").value(2))
                .andExpect(jsonPath("$.data.imgUrls").value(""));
        mockMvc.perform(get("/patient/queryPatientByCardNo").header("tenantId", tenant).param("cardNo", card))
                .andExpect(jsonPath("$.data.length()").value(1));
        mockMvc.perform(json(post("/patient/queryPatientByName"), "{\"name\":\"刘\"}"))
                .andExpect(jsonPath("$.data[0].id").value(id));

        // 第二位患者的病历号顺延
        String second = JsonPath.read(body(json(post("/patient/insert"),
                "{\"name\":\"王芳\",\"sex\":\"2\",\"cardNo\":\"" + idCard() + "\"}")), "$.data").toString();
        // The second patient's number keeps the same prefix and the suffix moves on by one, for
        // example 1123456 then 1123457.
        mockMvc.perform(get("/patient/queryById").header("tenantId", tenant).param("id", second))
                .andExpect(jsonPath("$.data.medicalRecordNo", startsWith(medicalNo.substring(0, 6))))
                .andExpect(jsonPath("$.data.medicalRecordNo").value(medicalNo.substring(0, 6) + (Integer.parseInt(tenant) + 1000001)));

        // 非医生（职务 1）看全院患者，姓名、手机号、证件号脱敏；医生（职务 0）只看自己接诊过的
        mockMvc.perform(json(post("/patient/queryPatient"), "{\"current\":1,\"size\":10,\"search\":\"刘洋\"}").header("userId", "2"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].phone").value("139****5678"));
        // The phone in the call above is masked to its first three and last four digits. userId 1
        // sees a total of 0 until the admission below ties this patient to doctor 1.
        mockMvc.perform(json(post("/patient/queryPatient"), "{\"current\":1,\"size\":10}").header("userId", "1"))
                .andExpect(jsonPath("$.data.total").value(0));
        // 没有生日也没有证件号的患者照样列出
        jdbc.update("INSERT INTO patient (tenant_id, name, age) VALUES (?, '无证件', 40)", Integer.parseInt(tenant));
        // This row has no birthday and no card number, so the listed age of 40 comes straight from
        // the stored column.
        mockMvc.perform(json(post("/patient/queryPatient"), "{\"current\":1,\"size\":10,\"search\":\"无证件\"}").header("userId", "2"))
                .andExpect(jsonPath("$.data.records[0].age").value(40));
        // doctor_id 1 and visit_time NOW() make the first patient visible to userId 1 in the next
        // query.
        jdbc.update("INSERT INTO admission (tenant_id, outpatient_no, patient_id, doctor_id, visit_time) VALUES (?, ?, ?, 1, NOW())",
                Integer.parseInt(tenant), "MZ" + tenant, id);
        mockMvc.perform(json(post("/patient/queryPatient"), "{\"current\":1,\"size\":10}").header("userId", "1"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].id").value(id));

        // 更新基础信息并整体替换家属
        mockMvc.perform(json(post("/patient/updateById"), "{\"id\":" + id + ",\"name\":\"刘洋\",\"cardNo\":\"" + card
                + "\",\"phone\":\"13800000000\",\"patientFamilyList\":[{\"patientName\":\"刘母\"}]}"))
                .andExpect(jsonPath("$.code").value("200"));
        // After the update the phone is replaced and the family list holds only the newly sent
        // member, whose id is kept for the family calls below.
        String family = body(get("/patient/queryById").header("tenantId", tenant).param("id", id.toString()));
        assertThat((String) JsonPath.read(family, "$.data.phone")).isEqualTo("13800000000");
        Integer familyId = JsonPath.read(family, "$.data.patientFamilyList[0].id");
        assertThat((List<Object>) JsonPath.read(family, "$.data.patientFamilyList")).hasSize(1);

        // Family members can also be added, renamed, read and deleted one at a time by their own
        // id.
        mockMvc.perform(json(post("/patient/insertPatientFamily"), "{\"patientId\":" + id + ",\"patientName\":\"刘弟\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json(post("/patient/updatePatientFamilyById"), "{\"id\":" + familyId + ",\"patientName\":\"刘母亲\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(get("/patient/queryPatientFamilyById").header("tenantId", tenant).param("id", familyId.toString()))
                .andExpect(jsonPath("$.data.patientName").value("刘母亲"));
        mockMvc.perform(get("/patient/deletePatientFamilyById").header("tenantId", tenant).param("id", familyId.toString()))
                .andExpect(jsonPath("$.code").value("200"));
        // Deleting the patient also removes its remaining family rows, which the count checks by
        // patient_id alone.
        mockMvc.perform(get("/patient/deleteById").header("tenantId", tenant).param("id", id.toString()))
                .andExpect(jsonPath("$.code").value("200"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM patient_family WHERE patient_id = ?", Integer.class, id)).isZero();
        // Afterwards queryById reports the empty-patient message instead of data.
        mockMvc.perform(get("/patient/queryById").header("tenantId", tenant).param("id", id.toString()))
                .andExpect(jsonPath("$.msg").value("查询患者信息为空！"));
    }

    @Test
    void detailRegistrationWritesHealthAndMedicalRecords() throws Exception {
        String card = idCard();
        // Returns the patient id and creates one health record, checked by its creator name, plus
        // one medical record with fixed content.
        Integer id = JsonPath.read(body(json(post("/patient/insertPatientDetail"), "{\"name\":\"陈静\",\"phone\":\"13700001111\",\"cardType\":\"01\","
                + "\"cardNo\":\"" + card + "\",\"sex\":\"2\",\"age\":30,\"imgUrls\":\"http://h/a.png\"}")), "$.data");
        assertThat(jdbc.queryForObject("SELECT create_name FROM out_patient_health_record WHERE patient_id = ? AND tenant_id = ?",
                String.class, id, Integer.parseInt(tenant))).isEqualTo("张三");
        assertThat(jdbc.queryForObject("SELECT record_content FROM out_medical_record WHERE patient_id = ?", String.class, id))
                .isEqualTo("小程序建档插入");
        // 再建一次档：健康档案更新而不是新增
        mockMvc.perform(json(post("/patient/insertPatientDetail"), "{\"name\":\"陈静\",\"phone\":\"13700001111\",\"cardType\":\"01\","
                + "\"cardNo\":\"" + card + "\",\"sex\":\"2\",\"age\":30}")).andExpect(jsonPath("$.data").value(id));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM out_patient_health_record WHERE patient_id = ?", Integer.class, id)).isEqualTo(1);
        // 建档档案的“其他”类型下还没有图片时，新传的图片照样保存
        jdbc.update("INSERT INTO archival_file_type (tenant_id, archival_records_id, type_name) SELECT tenant_id, id, '其他' FROM archival_records"
                + " WHERE patient_id = ? AND visiting_hospital = '患者建档'", id);
        // Depends on the first call having created an archive with visiting_hospital 患者建档, to
        // which the SQL above added the 其他 type row.
        mockMvc.perform(json(post("/patient/insertPatientDetail"), "{\"name\":\"陈静\",\"phone\":\"13700001111\",\"cardType\":\"01\","
                + "\"cardNo\":\"" + card + "\",\"sex\":\"2\",\"age\":30,\"imgUrls\":\"http://h/b.png\"}"));
        // Filtering on the url makes the count 1 only if this upload was saved exactly once.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM archival_file WHERE tenant_id = ? AND url = 'http://h/b.png'", Integer.class,
                Integer.parseInt(tenant))).isEqualTo(1);

        // Omitting phone, card type, sex and age is refused with the missing-parameter message.
        mockMvc.perform(json(post("/patient/insertPatientDetail"), "{\"name\":\"陈静\",\"cardNo\":\"" + card + "\"}"))
                .andExpect(jsonPath("$.msg").value("必要参数为空"));
    }

    @Test
    void insuranceInfoOnRegistrationAndPayment() throws Exception {
        // 孙丽在医保登记为省本级参保、有两个门慢病种
        String card = "360102198506152228";
        // The same fixed card is used throughout this test, so the registration lookup and the
        // later payment lookup refer to one insured person. The chronic list comes back as a
        // comma-led string and goes with outpatient type 14 and medical type 2.
        mockMvc.perform(json(post("/patient/queryRegPatientHsInfo"), "{\"mdtrtCertType\":\"02\",\"mdtrtCertNo\":\"" + card
                + "\",\"cardNo\":\"" + card + "\",\"name\":\"孙丽\"}"))
                .andExpect(jsonPath("$.data.psnNo").value("36000000000000000001"))
                .andExpect(jsonPath("$.data.gend").value("2"))
                .andExpect(jsonPath("$.data.chronicDisease").value(",高血压,糖尿病"))
                .andExpect(jsonPath("$.data.medicalOutpatientType").value("14"))
                .andExpect(jsonPath("$.data.medicalType").value(2));
        // 没有门慢的市医保患者
        mockMvc.perform(json(post("/patient/queryRegPatientHsInfo"), "{\"mdtrtCertType\":\"02\",\"cardNo\":\"" + idCard() + "\",\"name\":\"周一\"}"))
                .andExpect(jsonPath("$.data.medicalOutpatientType").value("11"))
                .andExpect(jsonPath("$.data.medicalType").value(1));
        // Without chronic diseases the call above returns 11 and 1. A card number that finds no
        // insured person is reported by message rather than empty data.
        mockMvc.perform(json(post("/patient/queryRegPatientHsInfo"), "{\"mdtrtCertType\":\"02\",\"cardNo\":\"123\"}"))
                .andExpect(jsonPath("$.msg").value("未查询到人员信息"));

        // 支付时取参保信息：按门诊号找到患者，扫码身份须与档案一致，门慢病种记到档案上
        Integer id = JsonPath.read(body(json(post("/patient/insert"), "{\"name\":\"孙丽\",\"sex\":\"2\",\"cardType\":\"01\",\"cardNo\":\"" + card + "\"}")), "$.data");
        // The admission row links outpatient number MZP plus tenant to the new patient id.
        jdbc.update("INSERT INTO admission (tenant_id, outpatient_no, patient_id) VALUES (?, ?, ?)", Integer.parseInt(tenant), "MZP" + tenant, id);
        // The scanned name differs from the registered one by one character, so the lookup is
        // refused.
        mockMvc.perform(json(post("/patient/queryPatientHsInfo"), "{\"outpatientNo\":\"MZP" + tenant + "\",\"mdtrtCertType\":\"01\","
                + "\"cardNo\":\"" + card + "\",\"name\":\"孙莉\"}"))
                .andExpect(jsonPath("$.msg").value("身份信息不符，请重新扫码！"));
        // Without a card number or name the call succeeds and returns the insured person with an
        // insuinfo array.
        mockMvc.perform(json(post("/patient/queryPatientHsInfo"), "{\"outpatientNo\":\"MZP" + tenant + "\",\"mdtrtCertType\":\"01\",\"medType\":\"14\"}"))
                .andExpect(jsonPath("$.data.psnNo").value("36000000000000000001"))
                .andExpect(jsonPath("$.data.insuinfo[0].insuplc_admdvs").value("369900"));
        // The payment lookup wrote psnNo and the chronic disease codes, comma-led like the names,
        // onto the patient record.
        mockMvc.perform(get("/patient/queryById").header("tenantId", tenant).param("id", id.toString()))
                .andExpect(jsonPath("$.data.psnNo").value("36000000000000000001"))
                .andExpect(jsonPath("$.data.chronicDiseaseCode").value(",M03900,M01600"));

        // Two settlement rows for the same card and name; with size 1 the page reports total 2 but
        // lists one row.
        jdbc.update("INSERT INTO hs_settlement_info_new (tenant_id, certno, psn_name) VALUES (?, ?, '孙丽'), (?, ?, '孙丽')",
                Integer.parseInt(tenant), card, Integer.parseInt(tenant), card);
        mockMvc.perform(json(post("/patient/HsSettlementInfoByPatient"), "{\"cardNo\":\"" + card + "\",\"name\":\"孙丽\",\"current\":1,\"size\":1}"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list.length()").value(1));
    }

    @Test
    void importAndExportPatients() throws Exception {
        PatientImportVo row = new PatientImportVo();
        row.setName("导入甲");
        row.setSex("1");
        row.setCardNo(idCard());
        row.setPhone("13600000001");
        // One patient goes in through importPatientExcel, and a second through the JSON
        // importPatient endpoint.
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        EasyExcel.write(xlsx, PatientImportVo.class).sheet("患者").doWrite(List.of(row));
        mockMvc.perform(multipart("/patient/importPatientExcel").file(new MockMultipartFile("file", "p.xlsx", null, xlsx.toByteArray()))
                .header("tenantId", tenant)).andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json(post("/patient/importPatient"), "[{\"name\":\"导入乙\",\"sex\":\"2\",\"cardNo\":\"" + idCard() + "\"}]"))
                .andExpect(jsonPath("$.code").value("200"));
        // Ordered by id: the Excel-imported patient has no card type, and the JSON-imported one
        // gets 01.
        assertThat(jdbc.queryForList("SELECT card_type FROM patient WHERE tenant_id = ? AND name LIKE '导入%' ORDER BY id", String.class,
                Integer.parseInt(tenant))).containsExactly(null, "01");

        // The export filter sends tenantId in the body as well as the header and matches names by
        // the 导入 prefix. The response is an xlsx stream, which is read back with EasyExcel.
        byte[] exported = mockMvc.perform(json(post("/patient/exportPatientInfoList"), "{\"tenantId\":" + tenant + ",\"name\":\"导入\"}"))
                .andExpect(header().string("Content-Type", startsWith("application/vnd.openxmlformats")))
                .andReturn().getResponse().getContentAsByteArray();
        List<ExportPatientInfoVo> rows = EasyExcel.read(new ByteArrayInputStream(exported)).head(ExportPatientInfoVo.class).sheet().doReadSync();
        assertThat(rows).extracting(ExportPatientInfoVo::getName).containsExactly("导入甲", "导入乙");
        // Sex codes 1 and 2 are exported as 男 and 女.
        assertThat(rows).extracting(ExportPatientInfoVo::getSex).containsExactly("男", "女");

        // 随机导出：有处方的就诊患者，一人一药一行
        Integer id = jdbc.queryForObject("SELECT id FROM patient WHERE tenant_id = ? AND name = '导入甲'", Integer.class, Integer.parseInt(tenant));
        // Builds one visit, joined by outpatient or prescription number: an admission, a type 1
        // medical record with a chief complaint, and a prescription and a drug that both have
        // status 1.
        jdbc.update("INSERT INTO admission (tenant_id, outpatient_no, patient_id, visit_time, dept_name) VALUES (?, ?, ?, NOW(), '内科')",
                Integer.parseInt(tenant), "MZR" + tenant, id);
        jdbc.update("INSERT INTO out_medical_record (tenant_id, outpatient_no, type, chief_complaint) VALUES (?, ?, '1', '咳嗽三天')",
                Integer.parseInt(tenant), "MZR" + tenant);
        jdbc.update("INSERT INTO out_prescription (tenant_id, prescription_no, outpatient_no, patient_id, prescription_status) VALUES (?, ?, ?, ?, 1)",
                Integer.parseInt(tenant), "CF" + tenant, "MZR" + tenant, id);
        jdbc.update("INSERT INTO out_prescription_drug (tenant_id, prescription_no, drug_name, status) VALUES (?, ?, '阿莫西林', 1)",
                Integer.parseInt(tenant), "CF" + tenant);
        // 没有证件号的就诊患者也导出
        Integer noCard = jdbc.queryForObject("SELECT id FROM patient WHERE tenant_id = ? AND name = '导入乙'", Integer.class, Integer.parseInt(tenant));
        // Clears the second patient's card number, then gives that patient its own admission,
        // prescription and drug.
        jdbc.update("UPDATE patient SET card_no = NULL WHERE id = ?", noCard);
        jdbc.update("INSERT INTO admission (tenant_id, outpatient_no, patient_id, visit_time) VALUES (?, ?, ?, NOW())", Integer.parseInt(tenant), "MZN" + tenant, noCard);
        jdbc.update("INSERT INTO out_prescription (tenant_id, prescription_no, outpatient_no, patient_id, prescription_status) VALUES (?, ?, ?, ?, 1)",
                Integer.parseInt(tenant), "CFN" + tenant, "MZN" + tenant, noCard);
        jdbc.update("INSERT INTO out_prescription_drug (tenant_id, prescription_no, drug_name, status) VALUES (?, ?, '布洛芬', 1)",
                Integer.parseInt(tenant), "CFN" + tenant);
        // The random export sends only the tenant header and no body.
        byte[] random = mockMvc.perform(post("/patient/exportRandomPatientInfoList").header("tenantId", tenant))
                .andExpect(header().string("Content-Type", startsWith("application/vnd.openxmlformats")))
                .andReturn().getResponse().getContentAsByteArray();
        List<ExportPatientInfo> visits = EasyExcel.read(new ByteArrayInputStream(random)).head(ExportPatientInfo.class).sheet().doReadSync();
        // Filtering by outpatient number isolates this visit among whatever else the export
        // returns; the row carries the department and chief complaint joined in.
        assertThat(visits).filteredOn(v -> ("MZR" + tenant).equals(v.getOutpatientNo()))
                .extracting(v -> v.getDeptName() + "/" + v.getChiefComplaint()).containsExactly("内科/咳嗽三天");
        // Exactly one row for the patient without a card number, matching its single drug.
        assertThat(visits).filteredOn(v -> ("MZN" + tenant).equals(v.getOutpatientNo())).hasSize(1);
    }

    @Test
    void idCheckAndParameterErrors() throws Exception {
        // A missing name or a missing card number each returns code 500 with a message naming the
        // field.
        mockMvc.perform(json(post("/patient/checkCardNoCorrectness"), "{\"cardNo\":\"" + idCard() + "\"}"))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("校验证件号码时，姓名不可为空！"));
        mockMvc.perform(json(post("/patient/checkCardNoCorrectness"), "{\"name\":\"刘洋\"}"))
                .andExpect(jsonPath("$.msg").value("校验证件号码时，证件号码不可为空！"));
        String wrong = idCard();
        // Replaces the check character with 0, or with 1 when it already was 0, so the number no
        // longer matches its only valid check character.
        wrong = wrong.substring(0, 17) + (wrong.charAt(17) == '0' ? '1' : '0');
        // Status 03 marks the bad check character, and insert refuses the same number.
        mockMvc.perform(json(post("/patient/checkCardNoCorrectness"), "{\"name\":\"刘洋\",\"cardNo\":\"" + wrong + "\"}"))
                .andExpect(jsonPath("$.data.statusCode").value("03"));
        mockMvc.perform(json(post("/patient/insert"), "{\"name\":\"刘洋\",\"cardNo\":\"" + wrong + "\"}"))
                .andExpect(jsonPath("$.msg").value("证件号码不正确"));
        // 登记在案的证件号，姓名不符
        mockMvc.perform(json(post("/patient/updateById"), "{\"id\":1,\"name\":\"赵强\",\"cardNo\":\"360102197003203316\"}"))
                .andExpect(jsonPath("$.msg").value("姓名与证件号码不一致"));
        // Paging without current is refused, and so are an empty import list and id -1 on either
        // delete, each by message.
        mockMvc.perform(json(post("/patient/queryPatient"), "{\"size\":10}"))
                .andExpect(jsonPath("$.msg").value("当前页不能为空"));
        mockMvc.perform(json(post("/patient/importPatient"), "[]"))
                .andExpect(jsonPath("$.msg").value("必要参数缺失"));
        mockMvc.perform(get("/patient/deleteById").header("tenantId", tenant).param("id", "-1"))
                .andExpect(jsonPath("$.msg").value("修改失败，请检查参数！"));
        mockMvc.perform(get("/patient/deletePatientFamilyById").header("tenantId", tenant).param("id", "-1"))
                .andExpect(jsonPath("$.msg").value("修改失败，请检查参数！"));
    }
}
