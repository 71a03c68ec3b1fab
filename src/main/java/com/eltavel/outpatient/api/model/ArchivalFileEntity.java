/*
 * Row of archival_file with an auto-increment id. Each row is one stored attachment under a file
 * type, with its display name, object-storage name, URL, sort key and delete flag.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 归档病历附件文件
 */
@Data
@TableName("archival_file")
public class ArchivalFileEntity {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Integer tenantId;

    /** 文件类型id */
    private Integer fileTypeId;

    private String name;

    private String minioFileName;

    private String url;

    private String sort;

    private String isDel;

    /**
     * Creation time is kept as a string.
     */
    private String createTime;
}
