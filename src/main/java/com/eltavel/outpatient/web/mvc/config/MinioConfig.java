/*
 * Binds the minio section of the Spring configuration to these fields and builds a MinioClient
 * bean from endpoint and the key pair. bucketName is only held for other code, because the client
 * builder does not use it.
 */
package com.eltavel.outpatient.web.mvc.config;

import io.minio.MinioClient;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MinIO（对象存储）配置：application.yml 的 minio 段
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "minio")
public class MinioConfig {

    /** 服务地址，如 http://localhost:9000 */
    private String endpoint;

    private String accessKey;

    private String secretKey;

    /** 存放上传文件的桶 */
    private String bucketName;

    /**
     * Created after the properties are bound, so the client gets the configured endpoint and
     * credentials.
     */
    @Bean
    public MinioClient minioClient() {
        return MinioClient.builder()
                .endpoint(endpoint)
                .credentials(accessKey, secretKey)
                .build();
    }
}
