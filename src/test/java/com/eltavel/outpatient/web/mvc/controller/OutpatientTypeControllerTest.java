/*
 * Exercises outpatient type maintenance and the doctor registration-fee links through MockMvc.
 * Each test builds its own types with insertType and uses the returned ids in later calls.
 * Requests go through the json helpers, which attach the random tenant plus userId and userName
 * headers, and list and page totals are asserted for that tenant only. Each test runs as an
 * ordered script: inserts first, then queries, updates and status changes whose effects later
 * assertions depend on. Direct JdbcTemplate writes set up the schedule rows that the delete check
 * reacts to.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.time.LocalDate;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 门诊类型与医生挂号费
 */
@SpringBootTest
@AutoConfigureMockMvc
class OutpatientTypeControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Random tenant from 100000 to 999998; the schedule SQL parses it back to an integer.
     */
    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    /**
     * Defaults userId to 9. The doctor fee tests pass the doctor id here instead, because
     * selectListByDoctorId is called with an empty body.
     */
    private MockHttpServletRequestBuilder json(String url, String body) {
        return json(url, body, "9");
    }

    /**
     * Sends userName percent-encoded, so only ASCII goes into the header value.
     */
    private MockHttpServletRequestBuilder json(String url, String body, String userId) {
        return post(url).header("tenantId", tenant).header("userId", userId).header("userName", "%E5%BC%A0%E4%B8%89")
                .contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /**
     * Creates a type with regType 1 and returns the generated id from $.data.id. It fails the test
     * unless the response code is 200.
     */
    private Integer insertType(String code, String name, int deptId, int fee) throws Exception {
        String res = mockMvc.perform(json("/outpatientType/insert", "{\"outpatientType\":\"" + code + "\",\"outpatientTypeName\":\""
                        + name + "\",\"deptId\":" + deptId + ",\"regType\":\"1\",\"regFee\":" + fee + "}"))
                .andExpect(jsonPath("$.code").value("200")).andReturn().getResponse().getContentAsString();
        return JsonPath.read(res, "$.data.id");
    }

    @Test
    void outpatientTypes() throws Exception {
        Integer id = insertType("T1", "专家门诊", 5, 20);
        insertType("T2", "普通门诊", 6, 10);

        // Only the type in department 5 comes back, so the department filter is exact rather than
        // tenant-wide.
        mockMvc.perform(json("/outpatientType/selectListByDeptId", "{\"deptId\":5}"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].outpatientTypeName").value("专家门诊"));
        // The name filter is partial: 门诊 matches both inserted names, giving a total of 2.
        mockMvc.perform(json("/outpatientType/queryOutpatientType", "{\"current\":1,\"size\":10,\"outpatientTypeName\":\"门诊\"}"))
                .andExpect(jsonPath("$.data.total").value(2));
        // Partial update that sends only the name and the fee; queryById then reports the new fee
        // as 30.0.
        mockMvc.perform(json("/outpatientType/updateById", "{\"id\":" + id + ",\"outpatientTypeName\":\"专家门诊A\",\"regFee\":30}"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(get("/outpatientType/queryById").param("id", id.toString()))
                .andExpect(jsonPath("$.data.outpatientTypeName").value("专家门诊A"))
                .andExpect(jsonPath("$.data.regFee").value(30.0));

        // Status 2 hides the type from queryOutpatientTypeByName even though 专家 still matches its
        // name. Filtering the paged query by status 2 still finds it.
        mockMvc.perform(get("/outpatientType/updateStatus").header("tenantId", tenant).param("id", id.toString()).param("status", "2"))
                .andExpect(jsonPath("$.code").value("200"));
        mockMvc.perform(json("/outpatientType/queryOutpatientTypeByName", "{\"outpatientTypeName\":\"专家\"}"))
                .andExpect(jsonPath("$.data.length()").value(0));
        mockMvc.perform(json("/outpatientType/queryOutpatientType", "{\"current\":1,\"size\":10,\"status\":\"2\"}"))
                .andExpect(jsonPath("$.data.records[0].id").value(id));
    }

    @Test
    void outpatientTypeRules() throws Exception {
        Integer id = insertType("R1", "慢病门诊", 1, 5);
        // A second R1 in this tenant is rejected even with a different name.
        mockMvc.perform(json("/outpatientType/insert", "{\"outpatientType\":\"R1\",\"outpatientTypeName\":\"重复\"}"))
                .andExpect(jsonPath("$.msg").value("门诊类型编码已存在"));
        // A code without a name is refused; both fields are required on insert.
        mockMvc.perform(json("/outpatientType/insert", "{\"outpatientType\":\"R2\"}"))
                .andExpect(jsonPath("$.msg").value("门诊类型编码和名称不能为空"));
        mockMvc.perform(json("/outpatientType/updateById", "{\"outpatientTypeName\":\"x\"}"))
                .andExpect(jsonPath("$.msg").value("id不能为空"));
        // An empty body fails on the missing current value.
        mockMvc.perform(json("/outpatientType/queryOutpatientType", "{}"))
                .andExpect(jsonPath("$.msg").value("页码不能为空"));
        // Status values are checked: 9 is refused while 0 below succeeds.
        mockMvc.perform(get("/outpatientType/updateStatus").param("id", id.toString()).param("status", "9"))
                .andExpect(jsonPath("$.msg").value("状态值不正确"));
        mockMvc.perform(get("/outpatientType/updateStatus").param("id", id.toString()).param("status", "0"))
                .andExpect(jsonPath("$.code").value("200"));
        // 删除后不可再改，编码可再用
        mockMvc.perform(get("/outpatientType/updateStatus").param("id", id.toString()).param("status", "1"))
                .andExpect(jsonPath("$.msg").value("门诊类型不存在"));
        mockMvc.perform(json("/outpatientType/updateById", "{\"id\":" + id + ",\"outpatientTypeName\":\"x\"}"))
                .andExpect(jsonPath("$.msg").value("门诊类型不存在"));
        // Reusing R1 must now succeed, because insertType asserts code 200.
        insertType("R1", "慢病门诊", 1, 5);
        // An unknown id yields code 500 with the not-found message rather than empty data.
        mockMvc.perform(get("/outpatientType/queryById").param("id", "-1"))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("门诊类型不存在"));
    }

    @Test
    void doctorRegFees() throws Exception {
        // One type fills the first-visit tumor slot and the other fills the repeat-visit slot, for
        // a random doctor id from 1000 to 9998.
        Integer tumor = insertType("F1", "专家门诊", 1, 20);
        Integer repeat = insertType("F2", "普通门诊", 1, 10);
        String doctor = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 9999));

        mockMvc.perform(json("/doctorRegFee/insertRelation", "{\"doctorId\":" + doctor + ",\"firstTumorId\":" + tumor + ",\"repeatId\":" + repeat + "}"))
                .andExpect(jsonPath("$.data").value("关联信息新增成功！"));
        // Labels combine the slot, the type name and the fee, with spaces around the amount, so
        // fee 20 becomes （ 20 元）. In each check here the list holds one entry more than the linked
        // types, so the counts go 3, 2, 1 as links are removed.
        mockMvc.perform(json("/doctorRegFee/selectListByDoctorId", "{}", doctor))
                .andExpect(jsonPath("$.data.length()").value(3))
                .andExpect(jsonPath("$.data[0].outpatientTypeName").value("（首诊肿瘤）专家门诊（ 20 元）"))
                .andExpect(jsonPath("$.data[1].outpatientTypeName").value("（复诊）普通门诊（ 10 元）"))
                .andExpect(jsonPath("$.data[2].outpatientType").value("316680"));
        // The paged view is keyed by doctor: one row whose id is the doctor id and whose slot
        // fields hold the linked type ids.
        mockMvc.perform(json("/doctorRegFee/selectPageList", "{\"current\":1,\"size\":10}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].id").value(Integer.valueOf(doctor)))
                .andExpect(jsonPath("$.data.records[0].firstTumorId").value(tumor))
                .andExpect(jsonPath("$.data.records[0].repeatId").value(repeat));

        // The update replaces the whole link: sending only firstChronicId clears firstTumorId, as
        // the next check shows.
        mockMvc.perform(json("/doctorRegFee/updateRelation", "{\"doctorId\":" + doctor + ",\"firstChronicId\":" + tumor + "}"))
                .andExpect(jsonPath("$.data").value("关联信息编辑成功！"));
        mockMvc.perform(json("/doctorRegFee/selectPageList", "{\"current\":1,\"size\":10}"))
                .andExpect(jsonPath("$.data.records[0].firstChronicId").value(tumor))
                .andExpect(jsonPath("$.data.records[0].firstTumorId").doesNotExist());

        // 没有选门诊类型：报错且回滚，原关联还在
        mockMvc.perform(json("/doctorRegFee/updateRelation", "{\"doctorId\":" + doctor + "}"))
                .andExpect(jsonPath("$.msg").value("至少需要选择一项门诊类型！"));
        // Insert applies the same at-least-one-type rule.
        mockMvc.perform(json("/doctorRegFee/insertRelation", "{\"doctorId\":" + doctor + "}"))
                .andExpect(jsonPath("$.msg").value("至少需要选择一项门诊类型！"));
        // Two entries confirm that neither failed call changed the stored links.
        mockMvc.perform(json("/doctorRegFee/selectListByDoctorId", "{}", doctor))
                .andExpect(jsonPath("$.data.length()").value(2));

        // 有今后的排班不能删
        jdbcTemplate.update("INSERT INTO schedule_record (tenant_id, doctor_id, schedule_date) VALUES (?, ?, ?)",
                Integer.valueOf(tenant), Integer.valueOf(doctor), LocalDate.now().plusDays(1).toString());
        mockMvc.perform(json("/doctorRegFee/deleteRelation", "{\"doctorId\":" + doctor + "}"))
                .andExpect(jsonPath("$.code").value("500"))
                .andExpect(jsonPath("$.msg").value("当前医生存在排班信息，删除失败！"));
        // Clearing every schedule row of this tenant removes the blocker set up by the insert
        // above; rows of other tenants are untouched.
        jdbcTemplate.update("DELETE FROM schedule_record WHERE tenant_id = ?", Integer.valueOf(tenant));
        mockMvc.perform(json("/doctorRegFee/deleteRelation", "{\"doctorId\":" + doctor + "}"))
                .andExpect(jsonPath("$.data").value("关联信息删除成功！"));
        // One entry remains after deletion: the same extra entry seen in every earlier list.
        mockMvc.perform(json("/doctorRegFee/selectListByDoctorId", "{}", doctor))
                .andExpect(jsonPath("$.data.length()").value(1));
    }
}
