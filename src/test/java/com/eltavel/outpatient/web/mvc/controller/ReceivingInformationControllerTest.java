/*
 * Exercises the receiving-address endpoints under /receivingInformation/v1 end to end through
 * MockMvc against the running application context. A private post helper sends every JSON body
 * with the tenantId header. The save helper builds an address for patient 7, checks the success
 * message and returns the new id, which later calls reuse. The first test walks through save,
 * list, edit and delete and checks that exactly one address stays default. The second test checks
 * each validation message and that another tenant cannot read the address.
 */
package com.eltavel.outpatient.web.mvc.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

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
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

@SpringBootTest
@AutoConfigureMockMvc
class ReceivingInformationControllerTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * Random six-digit tenant from 100000 to 999998, sent on every request, so rows from earlier
     * runs with the same fixed patientId 7 never reach these counts; the cross-tenant check uses
     * "1", which lies outside this range and so can never match.
     */
    private final String tenant = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 999999));

    /**
     * Every call is a JSON POST with the tenant header, so results only cover rows this run
     * created.
     */
    private ResultActions post(String path, String body) throws Exception {
        return mockMvc.perform(MockMvcRequestBuilders.post("/receivingInformation/v1/" + path).header("tenantId", tenant)
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * isDefault is a raw JSON fragment placed after detailedAddress: either "" to leave the flag
     * out or a fragment with a leading comma such as ,"isDefault":1, which keeps the body valid
     * JSON. The saved id is read from $.data.id of the response.
     */
    private Integer save(String name, String isDefault) throws Exception {
        String body = "{\"patientId\":7,\"receiverName\":\"" + name + "\",\"receiverPhone\":\"13800001111\",\"provinceName\":\"江西省\","
                + "\"cityName\":\"南昌市\",\"districtName\":\"东湖区\",\"detailedAddress\":\"八一大道1号\"" + isDefault + "}";
        String saved = post("saveReceivingInformation", body).andExpect(jsonPath("$.msg").value("保存成功"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JsonPath.read(saved, "$.data.id");
    }

    @Test
    void addressesAreSavedListedEditedAndDeletedKeepingOneDefault() throws Exception {
        // Saved without an isDefault field; the assertions after the second save show it was made
        // default and then lost that flag.
        Integer first = save("张三", "");
        Integer second = save("李四", ",\"isDefault\":1");
        // 第一个地址自动为默认；新的默认地址取代旧的，默认地址在前
        post("searchReceivingInformationByPatientId", "{\"patientId\":7}")
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].id").value(second))
                .andExpect(jsonPath("$.data[1].isDefault").value(0));
        // Only 张三 contains "张", so with page size 1 the total is 1 and the single row is the first
        // address, not the later default one.
        post("receivingInformationList", "{\"patientId\":7,\"current\":1,\"size\":1,\"receiverName\":\"张\"}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].id").value(first));

        // The edit sends only id, isDefault and detailedAddress, and the response carries the
        // updated record; making the first address default turns the second one's flag back to 0,
        // which the next call checks.
        post("editReceivingInformation", "{\"id\":" + first + ",\"isDefault\":1,\"detailedAddress\":\"二七路2号\"}")
                .andExpect(jsonPath("$.data.isDefault").value(1))
                .andExpect(jsonPath("$.data.detailedAddress").value("二七路2号"));
        // With both addresses saved, the default flag has moved to the first one, so the second
        // now reads 0.
        post("searchReceivingInformationById", "{\"id\":" + second + "}").andExpect(jsonPath("$.data.isDefault").value(0));

        // 删除默认地址后，剩下的改为默认
        post("delReceivingInformation", "{\"id\":" + first + "}").andExpect(jsonPath("$.msg").value("删除成功"));
        post("searchReceivingInformationByPatientId", "{\"patientId\":7}")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].isDefault").value(1));
    }

    @Test
    void checksAnswerWithTheirErrors() throws Exception {
        // The second body has patientId but no receiverName, so the receiver check answers; its
        // code is compared as the string "500".
        post("saveReceivingInformation", "{\"receiverName\":\"张三\"}").andExpect(jsonPath("$.msg").value("患者id不能为空"));
        post("saveReceivingInformation", "{\"patientId\":7,\"receiverPhone\":\"1\",\"detailedAddress\":\"x\"}")
                .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value("收货人不能为空"));
        post("delReceivingInformation", "{}").andExpect(jsonPath("$.msg").value("收货信息id不能为空"));
        // 2147483647 is Integer.MAX_VALUE, an id no saved address is expected to reach.
        post("searchReceivingInformationById", "{\"id\":2147483647}").andExpect(jsonPath("$.msg").value("收货信息不存在"));
        post("searchReceivingInformationByPatientId", "{}").andExpect(jsonPath("$.msg").value("患者id不能为空"));
        Integer id = save("王五", "");
        // 王五 is this patient's only address and so the default; clearing its flag directly is
        // refused with the message below.
        post("editReceivingInformation", "{\"id\":" + id + ",\"isDefault\":0}")
                .andExpect(jsonPath("$.msg").value("默认收货地址不能直接取消，请将其他地址设为默认"));
        // 其他租户看不到
        mockMvc.perform(MockMvcRequestBuilders.post("/receivingInformation/v1/searchReceivingInformationById").header("tenantId", "1")
                .contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + id + "}")).andExpect(jsonPath("$.msg").value("收货信息不存在"));
    }
}
