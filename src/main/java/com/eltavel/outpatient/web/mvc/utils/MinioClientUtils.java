/*
 * Stores uploaded multipart files in MinIO buckets, builds their access paths from the configured
 * endpoint and deletes them again. The injected MinioClient does the transfers and MinioConfig
 * supplies only the endpoint.
 */
package com.eltavel.outpatient.web.mvc.utils;

import com.eltavel.outpatient.web.mvc.config.MinioConfig;

import io.minio.BucketExistsArgs;
import io.minio.MakeBucketArgs;
import io.minio.MinioClient;
import io.minio.PutObjectArgs;
import io.minio.RemoveObjectArgs;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * MinIO 文件操作
 */
@Component
public class MinioClientUtils {

    @Autowired
    private MinioClient minioClient;

    @Autowired
    private MinioConfig minioConfig;

    /**
     * 上传文件（桶不存在时先创建）
     */
    public void putObject(String bucketName, MultipartFile file, String objectName) throws Exception {
        // The bucket is checked and created before the upload, so the first file put under a new
        // bucket name also creates that bucket.
        if (!minioClient.bucketExists(BucketExistsArgs.builder().bucket(bucketName).build())) {
            minioClient.makeBucket(MakeBucketArgs.builder().bucket(bucketName).build());
        }
        // try-with-resources closes the upload stream even when putObject throws.
        try (InputStream in = file.getInputStream()) {
            // The size is known and the part size is -1, so the client picks the part size itself.
            minioClient.putObject(PutObjectArgs.builder()
                    .bucket(bucketName)
                    .object(objectName)
                    .stream(in, file.getSize(), -1)
                    .contentType(file.getContentType())
                    .build());
        }
    }

    /**
     * 文件访问地址：服务地址/桶/文件名
     */
    public String getObjectUrl(String bucketName, String objectName) throws Exception {
        // removeEnd drops one trailing slash, so the endpoints "e/" and "e" both give
        // "e/bucket/name". The result is a plain path and carries no signature.
        return StringUtils.removeEnd(minioConfig.getEndpoint(), "/") + "/" + bucketName + "/" + objectName;
    }

    /**
     * 删除文件
     */
    public void removeObject(String bucketName, String objectName) throws Exception {
        minioClient.removeObject(RemoveObjectArgs.builder().bucket(bucketName).object(objectName).build());
    }
}
