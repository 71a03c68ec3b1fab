/*
 * Archives medical records once a day at 02:00 under a Redis lock. The scheduled method asks
 * RedisUtil for the lock on a fixed key with value "1" and timeout 5000. If the lock is not
 * granted, the run logs and ends without archiving. Otherwise AdmissionService.archivingByDate
 * receives the current time, and the finally block releases the key whether archiving returns or
 * throws.
 */
package com.eltavel.outpatient.web.Task;

import com.eltavel.outpatient.web.mvc.utils.RedisUtil;
import com.eltavel.outpatient.web.service.AdmissionService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @desc : 医院信息定时任务
 */
@Component
public class ArchivingTask {

    private static final Logger log = LoggerFactory.getLogger(ArchivingTask.class);

    private static final String archivingTaskKey = "redis_archiving_task_lock_1";

    private static final String archivingLockValue = "1";

    private static final Long timeOut = 5000L;

    @Autowired
    private AdmissionService admissionService;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * 病历自动归档（加分布式锁）
     */
    @Scheduled(cron = "0 0 2 * * ?")
    public void MedicalRecordArchiving(){
        log.info("==============================病历归档=========================");

        if (!redisUtil.lock(archivingTaskKey, archivingLockValue,timeOut)) {
            log.info("====未获取到锁===="+"病历归档=====");
            return;
        }

        try {
            Date newDate = new Date();
            log.info("====="+"获得锁=="+"病历归档=====");
            admissionService.archivingByDate(newDate);
        }catch (Exception e){
            // An exception is logged and swallowed, so the scheduler sees a normal return; the
            // finally block still releases the lock before the method exits.
            log.error("病历归档异常,msg:{},e:{}",e.getMessage(),e);
            e.printStackTrace();
            return;
        }finally {
            redisUtil.unlock(archivingTaskKey);
        }
    }
}
