/*
 * Boots the outpatient Spring Boot service. It scans components under com.eltavel.outpatient,
 * registers every mapper interface in the repository package, enables Feign clients and runs
 * @Scheduled tasks.
 */
package com.eltavel.outpatient.web;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 门诊服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.eltavel.outpatient")
@MapperScan("com.eltavel.outpatient.data.repository")
@EnableFeignClients
@EnableScheduling
public class OutpatientApplication {

    public static void main(String[] args) {
        SpringApplication.run(OutpatientApplication.class, args);
    }
}
