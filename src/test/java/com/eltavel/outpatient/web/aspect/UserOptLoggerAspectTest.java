/*
 * Sends one annotated save request through MockMvc, then reads the operation log from the separate
 * system service over HTTP. It checks that exactly one entry was written for this call, with its
 * description, user id, user name, level and request body. The system service must be running and
 * reachable for the test to pass.
 */
package com.eltavel.outpatient.web.aspect;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

@SpringBootTest
@AutoConfigureMockMvc
class UserOptLoggerAspectTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void annotatedSaveReachesTheOperationLog() throws Exception {
        // Random tenant that later serves as the log filter, so that only this call's entry can
        // match and hasSize(1) holds.
        int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);
        // The user name travels percent-encoded in the header. The log entry is expected to hold
        // it decoded.
        mockMvc.perform(post("/outDoctorType/saveUpdate").header("tenantId", tenant).header("userId", "12")
                .header("userName", "%E7%8E%8B%E4%BA%94")
                .contentType(MediaType.APPLICATION_JSON).content("{\"doctorId\":\"d9\",\"doctorName\":\"赵六\"}"))
                .andExpect(jsonPath("$.code").value("200"));

        String logs = new RestTemplate().getForObject("http://localhost:8896/sys-service/sysOperLog/list", String.class);
        // The JsonPath filter compares the numeric tenantId of each log entry with this run's
        // tenant.
        List<Map<String, Object>> mine = JsonPath.read(logs, "$.data[?(@.tenantId == " + tenant + ")]");
        assertThat(mine).hasSize(1);
        assertThat(mine.get(0)).containsEntry("operation", "医生绑定门诊类型表【自助机使用】")
                .containsEntry("userId", 12).containsEntry("userName", "王五").containsEntry("level", "INFO");
        // requestParams holds the JSON body as text, so the doctor name sent in it shows up there.
        assertThat((String) mine.get(0).get("requestParams")).contains("赵六");
    }
}
