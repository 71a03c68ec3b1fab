/*
 * An archive file record holding tenant, file type and type name, display name, URL and MinIO
 * object name, plus lists of names and URLs for several files.
 */
package com.eltavel.outpatient.api.dto;

import java.util.List;

import lombok.Data;

/**
 * 档案文件参数
 */
@Data
public class ArchivalFileDto {
    private Long id;

    private Integer tenantId;

    private Integer fileTypeId;

    private String typeName;

    private String name;

    private String url;

    private String minioFileName;

    private List<String> nameList;

    private List<String> urlList;
}
