/*
 * Integration test using the full Spring context, the database and Redis. Admissions are inserted
 * under a random tenant, the archiving task runs, and only received visits from earlier days
 * become archived; a pre-set lock key makes the task skip. The second test checks
 * RedisUtil.unlock: once the key was deleted and re-set elsewhere, unlock leaves the new key in
 * place.
 */
package com.eltavel.outpatient.web.Task;

import static org.assertj.core.api.Assertions.assertThat;

import com.eltavel.outpatient.api.enums.AdmissionStatusEnum;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.data.repository.AdmissionMapper;
import com.eltavel.outpatient.web.mvc.utils.RedisUtil;

import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest
@AutoConfigureMockMvc // 与控制器测试共用同一个上下文
class ArchivingTaskTest {

    @Autowired
    private ArchivingTask archivingTask;

    @Autowired
    private AdmissionMapper admissionMapper;

    @Autowired
    private StringRedisTemplate redis;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * A random six-digit tenant separates this run's rows from other data and other runs.
     */
    private final int tenant = ThreadLocalRandom.current().nextInt(100000, 999999);

    private AdmissionEntity admission(int status, long visitedMillisAgo) {
        AdmissionEntity a = new AdmissionEntity();
        a.setTenantId(tenant);
        // The outpatient number embeds tenant, status and age, so each inserted row is distinct.
        a.setOutpatientNo("AR" + tenant + "-" + status + "-" + visitedMillisAgo);
        a.setStatus(status);
        a.setVisitTime(new Date(System.currentTimeMillis() - visitedMillisAgo));
        admissionMapper.insert(a);
        return a;
    }

    @Test
    void receivedVisitsOfEarlierDaysAreArchived() {
        long day = 24L * 60 * 60 * 1000;
        // One day plus one minute ago always falls on an earlier date; the other rows cover the
        // same day and a non-received status.
        AdmissionEntity yesterday = admission(AdmissionStatusEnum.RECEIVED.getValue(), day + 60000);
        AdmissionEntity today = admission(AdmissionStatusEnum.RECEIVED.getValue(), 0);
        AdmissionEntity waiting = admission(AdmissionStatusEnum.TO_BE_RECEIVED.getValue(), 2 * day);

        // 别处持有锁时不归档
        redis.opsForValue().set("redis_archiving_task_lock_1", "1");
        archivingTask.MedicalRecordArchiving();
        assertThat(admissionMapper.selectById(yesterday.getId()).getStatus()).isEqualTo(AdmissionStatusEnum.RECEIVED.getValue());
        redis.delete("redis_archiving_task_lock_1");

        archivingTask.MedicalRecordArchiving();
        AdmissionEntity archived = admissionMapper.selectById(yesterday.getId());
        assertThat(archived.getStatus()).isEqualTo(AdmissionStatusEnum.ARCHIVED.getValue());
        // Archived rows are stamped with this update name by the task.
        assertThat(archived.getUpdateName()).isEqualTo("病历自动归档");
        assertThat(admissionMapper.selectById(today.getId()).getStatus()).isEqualTo(AdmissionStatusEnum.RECEIVED.getValue());
        assertThat(admissionMapper.selectById(waiting.getId()).getStatus()).isEqualTo(AdmissionStatusEnum.TO_BE_RECEIVED.getValue());
        // After a successful run the task has released its lock.
        assertThat(redis.hasKey("redis_archiving_task_lock_1")).isFalse();
    }

    @Test
    void anExpiredLockTakenByAnotherHolderIsNotReleased() {
        String key = "archiving_lock_test_" + tenant;
        // lock returns true when the key was free; 60000 is the expiry in milliseconds.
        assertThat(redisUtil.lock(key, "1", 60000L)).isTrue();
        // 锁过期后被别处拿到
        redis.delete(key);
        redis.opsForValue().set(key, "1");
        redisUtil.unlock(key);
        // The foreign key survives unlock, even though its value equals the one originally passed
        // to lock.
        assertThat(redis.opsForValue().get(key)).isEqualTo("1");
        redis.delete(key);
    }
}
