/*
 * Exercises archive records, file types, archive files and MinIO storage through MockMvc.
 * JdbcTemplate and the file mapper plant rows and check what the responses do not show. Records
 * own file types and types own files; the tests create each level, read it back through pageList,
 * edit or move it, and delete it. One test follows a file move to the message sent on the broker.
 * The upload test also fetches the stored object over HTTP, so the object store must be running.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.eltavel.outpatient.api.model.MinioFileEntity;
import com.eltavel.outpatient.data.repository.MinioFileMapper;
import com.eltavel.outpatient.web.rocket.BrokerMessages;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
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
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

@SpringBootTest
@AutoConfigureMockMvc
class ArchivalControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private MinioFileMapper minioFileMapper;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Random tenant per test instance. The fixed patient ids 31 and 32 and record ids 77 and 88
     * repeat across runs, so the pageList counts depend on this tenant keeping each run's rows
     * apart.
     */
    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    /**
     * Sets the tenant header, JSON content type and body on any request builder. Requests built
     * without this helper carry no tenant.
     */
    private MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder builder, String body) {
        return builder.header("tenantId", tenant).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void recordsSaveWithDictTypesListEditAndDelete() throws Exception {
        // The files are given only as URLs under one type name, with no file names.
        String body = "{\"patientId\":31,\"visitingHospital\":\"市一院\",\"visitingTime\":\"2024-05-01\",\"diagnosis\":\"感冒\","
                + "\"files\":[{\"typeName\":\"检查报告\",\"urlList\":[\"http://h/a.png\",\"http://h/b.pdf\"]}]}";
        String saved = mockMvc.perform(json(post("/archivalRecords/save"), body))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].diagnosis").value("感冒"))
                // 字典 archival_file_type 的三种类型各建一个，文件只挂到同名类型下
                .andExpect(jsonPath("$.data[0].fileTypes.length()").value(3))
                .andExpect(jsonPath("$.data[0].fileTypes[?(@.typeName=='检查报告')].files.length()").value(2))
                .andExpect(jsonPath("$.data[0].fileTypes[?(@.typeName=='门诊病历')].files.length()").value(0))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // Id of this first record; the list later shows it at index 1.
        Integer id = JsonPath.read(saved, "$.data[0].id");
        // Each stored name is the literal "name" plus the URL's extension, so a URL ending in
        // a.png gives name.png and one ending in b.pdf gives name.pdf.
        List<String> names = JsonPath.read(saved, "$.data[0].fileTypes[?(@.typeName=='检查报告')].files[*].name");
        assertThat(names).containsExactlyInAnyOrder("name.png", "name.pdf");

        // 保存中途出错（文件未给类型名）时整份档案不留
        mockMvc.perform(json(post("/archivalRecords/save"), "{\"patientId\":31,\"diagnosis\":\"半存" + tenant + "\",\"files\":[{\"urlList\":[\"http://h/c.png\"]}]}"))
                .andExpect(jsonPath("$.code").value("502"));
        // The diagnosis carries the tenant, so this count can only see the failed attempt's
        // record.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM archival_records WHERE diagnosis = ?", Integer.class, "半存" + tenant)).isZero();

        // 空字段按“未知”保存
        mockMvc.perform(json(post("/archivalRecords/save"), "{\"patientId\":31}"))
                .andExpect(jsonPath("$.data[0].visitingHospital").value("未知"));
        // Two records for patient 31: the first save and the empty one, since the failed save left
        // nothing. The first save sits at index 1, so the newest comes first.
        mockMvc.perform(get("/archivalRecords/pageList").header("tenantId", tenant).param("patientId", "31"))
                .andExpect(jsonPath("$.data.data.length()").value(2))
                .andExpect(jsonPath("$.data.data[1].id").value(id));

        // The first record is edited and then deleted. The one left is the empty save, whose
        // visiting time was also stored as the unknown placeholder.
        mockMvc.perform(json(post("/archivalRecords/edit"), "{\"id\":" + id + ",\"diagnosis\":\"肺炎\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json(post("/archivalRecords/del"), "{\"id\":" + id + "}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(get("/archivalRecords/pageList").header("tenantId", tenant).param("patientId", "31"))
                .andExpect(jsonPath("$.data.data.length()").value(1))
                .andExpect(jsonPath("$.data.data[0].visitingTime").value("未知"));
    }

    @Test
    void fileTypesSaveListEditAndDelete() throws Exception {
        // A type saved for record 77 is then listed by archivalRecordsId. Its id is read from the
        // list because the save response is not used.
        mockMvc.perform(json(post("/ArchivalFileType/save"), "{\"archivalRecordsId\":77,\"typeName\":\"影像\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        String list = mockMvc.perform(get("/ArchivalFileType/pageList").header("tenantId", tenant).param("archivalRecordsId", "77"))
                .andExpect(jsonPath("$.data.data.length()").value(1))
                .andExpect(jsonPath("$.data.data[0].typeName").value("影像"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        Integer id = JsonPath.read(list, "$.data.data[0].id");

        // Renames the type, sees the new name in the list, deletes it, and finds the list empty.
        mockMvc.perform(json(post("/ArchivalFileType/edit"), "{\"id\":" + id + ",\"typeName\":\"CT影像\"}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(get("/ArchivalFileType/pageList").header("tenantId", tenant).param("archivalRecordsId", "77"))
                .andExpect(jsonPath("$.data.data[0].typeName").value("CT影像"));
        mockMvc.perform(json(post("/ArchivalFileType/del"), "{\"id\":" + id + "}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(get("/ArchivalFileType/pageList").header("tenantId", tenant).param("archivalRecordsId", "77"))
                .andExpect(jsonPath("$.data.data.length()").value(0));
    }

    @Test
    void filesSaveBatchSaveMoveAndDelete() throws Exception {
        // Type A under record 88; the response is not checked.
        mockMvc.perform(json(post("/ArchivalFileType/save"), "{\"archivalRecordsId\":88,\"typeName\":\"A\"}"));
        // 类型 B 属于另一份档案记录：移入 B 后同步的是这份记录
        String diagnosis = "移档" + tenant;
        // A real record row for this tenant with a tenant-tagged diagnosis, so its id can be found
        // by diagnosis and later matched in the broker message.
        jdbc.update("INSERT INTO archival_records (tenant_id, patient_id, diagnosis) VALUES (?, 32, ?)", Integer.parseInt(tenant), diagnosis);
        Long recordId = jdbc.queryForObject("SELECT id FROM archival_records WHERE diagnosis = ?", Long.class, diagnosis);
        mockMvc.perform(json(post("/ArchivalFileType/save"), "{\"archivalRecordsId\":" + recordId + ",\"typeName\":\"B\"}"));
        // A filtered JsonPath returns a list of ids, and the first one is taken.
        Integer typeA = JsonPath.<List<Integer>>read(mockMvc.perform(get("/ArchivalFileType/pageList").header("tenantId", tenant).param("archivalRecordsId", "88"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), "$.data.data[?(@.typeName=='A')].id").get(0);
        Integer typeB = JsonPath.<List<Integer>>read(mockMvc.perform(get("/ArchivalFileType/pageList").header("tenantId", tenant).param("archivalRecordsId", recordId.toString()))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), "$.data.data[?(@.typeName=='B')].id").get(0);

        String name = "报告" + tenant + ".pdf";
        // Save answers with the new file id in data.
        String saved = mockMvc.perform(json(post("/archivalFile/save"),
                "{\"fileTypeId\":" + typeA + ",\"name\":\"" + name + "\",\"url\":\"http://h/r.pdf\",\"minioFileName\":\"r.pdf\"}"))
                .andExpect(jsonPath("$.code").value("200"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        Integer fileId = JsonPath.read(saved, "$.data");
        // 不带文件名也答新文件的 id
        Integer unnamed = JsonPath.read(mockMvc.perform(json(post("/archivalFile/save"), "{\"fileTypeId\":" + typeA + ",\"url\":\"http://h/u.pdf\"}"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), "$.data");
        // Ids grow with each insert, so the nameless file's id is larger. It is then removed
        // straight from the table, so the listing below counts the named file plus the two batch
        // files.
        assertThat(unnamed).isGreaterThan(fileId);
        jdbc.update("DELETE FROM archival_file WHERE id = ?", unnamed);
        // batchSave adds one file per URL and answers with the literal "success".
        mockMvc.perform(json(post("/archivalFile/batchSave"), "{\"fileTypeId\":" + typeA + ",\"urlList\":[\"http://h/1.png\",\"http://h/2.jpg\"]}"))
                .andExpect(jsonPath("$.data").value("success"));
        // 1 + 2 = 3 files under A, and the named one kept its minioFileName.
        mockMvc.perform(get("/archivalFile/pageList").header("tenantId", tenant).param("fileTypeId", typeA.toString()))
                .andExpect(jsonPath("$.data.data.length()").value(3))
                .andExpect(jsonPath("$.data.data[?(@.id==" + fileId + ")].minioFileName").value("r.pdf"));

        // Start of the broker search window, in epoch milliseconds, five seconds before the move.
        long sentFrom = System.currentTimeMillis() - 5000;
        // updateFileType takes an array of id/fileTypeId pairs. Here it moves the named file from
        // A to B.
        mockMvc.perform(json(post("/archivalFile/updateFileType"), "[{\"id\":" + fileId + ",\"fileTypeId\":" + typeB + "}]"))
                .andExpect(jsonPath("$.code").value("200"));
        // Looks for the archive-sync message on the shown topic and tag, sent since sentFrom and
        // tied to this diagnosis. Its body must contain the id of B's record, not record 88.
        assertThat(BrokerMessages.await("rocketMQ-out-archivalFileTopic_local", "TAG8", sentFrom, diagnosis))
                .as("archive sync message on the broker").isNotNull().contains("\"id\":" + recordId);
        // The moved file is now listed under B, under its name.
        mockMvc.perform(get("/archivalFile/pageList").header("tenantId", tenant).param("fileTypeId", typeB.toString()))
                .andExpect(jsonPath("$.data.data[0].name").value(name));
        mockMvc.perform(json(post("/archivalFile/del"), "{\"id\":" + fileId + "}"))
                .andExpect(jsonPath("$.code").value("200"));
        // After the delete, B lists no files.
        mockMvc.perform(get("/archivalFile/pageList").header("tenantId", tenant).header("userId", "2").param("fileTypeId", typeB.toString()))
                .andExpect(jsonPath("$.data.data.length()").value(0));
    }

    @Test
    void minioUploadAndDelete() throws Exception {
        // Multipart part named files, holding a text file with known bytes.
        MockMultipartFile file = new MockMultipartFile("files", "化验单.txt", "text/plain", "白细胞 6.2".getBytes(StandardCharsets.UTF_8));
        String up = mockMvc.perform(multipart("/minioFile/uploadFile").file(file).header("tenantId", tenant))
                .andExpect(jsonPath("$.data[0].originalFileName").value("化验单.txt"))
                .andExpect(jsonPath("$.data[0].fileUrl", startsWith("http://localhost:9000/outpatient/")))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        String url = JsonPath.read(up, "$.data[0].fileUrl");
        String minioName = JsonPath.read(up, "$.data[0].minioFileName");
        // The stored object name is the last path segment of the URL and keeps the .txt extension.
        assertThat(url).endsWith("/" + minioName).endsWith(".txt");
        // Downloading by the URL must return exactly the uploaded bytes.
        assertThat(new RestTemplate().getForObject(url, byte[].class)).isEqualTo("白细胞 6.2".getBytes(StandardCharsets.UTF_8));
        // The table row found by the returned fileId records the upload size and is not flagged as
        // deleted.
        MinioFileEntity row = minioFileMapper.selectById(JsonPath.<Integer>read(up, "$.data[0].fileId"));
        assertThat(row.getFileSize()).isEqualTo(file.getSize());
        assertThat(row.getIsDelete()).isFalse();

        // 别的租户删不掉
        mockMvc.perform(get("/minioFile/deleteMinioFile").header("tenantId", tenant + "1").param("minioFileName", minioName))
                .andExpect(jsonPath("$.msg").value("文件不存在数据库表中！"));
        // The request from the other tenant, which is the tenant with a 1 appended, got the
        // missing message: the object is still downloadable and the row still unflagged.
        assertThat(new RestTemplate().getForObject(url, byte[].class)).isNotEmpty();
        assertThat(minioFileMapper.selectById(row.getId()).getIsDelete()).isFalse();
        // Deleting as the owning tenant flags the row, which stays readable by id, and removes the
        // object.
        mockMvc.perform(get("/minioFile/deleteMinioFile").header("tenantId", tenant).param("minioFileName", minioName))
                .andExpect(jsonPath("$.data").value("删除文件成功"));
        assertThat(minioFileMapper.selectById(row.getId()).getIsDelete()).isTrue();
        // RestTemplate throws HttpClientErrorException on a 4xx reply, and the exception carries
        // the 404.
        HttpClientErrorException gone = org.junit.jupiter.api.Assertions.assertThrows(HttpClientErrorException.class,
                () -> new RestTemplate().getForObject(url, byte[].class));
        assertThat(gone.getRawStatusCode()).isEqualTo(404);
    }

    @Test
    void handledMistakes() throws Exception {
        // Without archivalRecordsId, pageList answers code 500 with the missing-id message.
        mockMvc.perform(get("/ArchivalFileType/pageList").header("tenantId", tenant))
                .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value("诊断档案id不能为空！"));
        mockMvc.perform(json(post("/ArchivalFileType/save"), "{\"typeName\":\"X\"}"))
                .andExpect(jsonPath("$.msg").value("诊断档案id不能为空"));
        // Id -1 matches nothing, so delete and edit report failure.
        mockMvc.perform(json(post("/ArchivalFileType/del"), "{\"id\":-1}")).andExpect(jsonPath("$.msg").value("删除失败"));
        mockMvc.perform(json(post("/ArchivalFileType/edit"), "{\"id\":-1,\"typeName\":\"X\"}")).andExpect(jsonPath("$.msg").value("编辑失败"));
        mockMvc.perform(get("/archivalFile/pageList").header("tenantId", tenant)).andExpect(jsonPath("$.msg").value("类型id不能为空！"));
        mockMvc.perform(json(post("/archivalRecords/del"), "{\"id\":-1}")).andExpect(jsonPath("$.msg").value("删除失败"));
        mockMvc.perform(json(post("/archivalRecords/edit"), "{\"id\":-1,\"diagnosis\":\"X\"}")).andExpect(jsonPath("$.msg").value("编辑失败"));
        // Without a tenant header, the file lookup finds nothing and reports the missing message
        // with code 500.
        mockMvc.perform(get("/minioFile/deleteMinioFile").param("minioFileName", "missing-" + tenant + ".txt"))
                .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value("文件不存在数据库表中！"));
    }
}
