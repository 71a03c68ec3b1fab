/*
 * Row of minio_file describing one uploaded object: original name and extension, stored object
 * name, size, MIME type, URL, delete flag and creation time.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * minio 上传文件记录
 */
@Data
@TableName("minio_file")
public class MinioFileEntity {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Integer tenantId;

    /** 原始文件名 */
    private String originalFileName;

    /** 扩展名 */
    private String fileExtName;

    /** minio 中的文件名 */
    private String fileName;

    private Long fileSize;

    private String mime;

    private String fileUrl;

    /**
     * Boolean delete flag, unlike the string isDel used by ArchivalFileEntity.
     */
    private Boolean isDelete;

    private Date createTime;
}
