/*
 * Result of a MinIO upload, holding the stored file id, the original file name, the access URL and
 * the object name in MinIO.
 */
package com.eltavel.outpatient.api.dto;

import lombok.Data;

/**
 * Minio上传结果
 */
@Data
public class MinioResponseDTO {
    private Long fileId;

    private String originalFileName;

    private String fileUrl;

    private String minioFileName;
}
