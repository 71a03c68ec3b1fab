/*
 * Row of archival_file_type grouping files under one archival record. It is linked through
 * archivalRecordsId, an Integer, even though the record's own id is a Long, and it is ordered by
 * an integer sort.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 归档病历档案文件类型
 */
@Data
@TableName("archival_file_type")
public class ArchivalFileTypeEntity {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Integer tenantId;

    /** 诊断档案id */
    private Integer archivalRecordsId;

    private String typeName;

    private Integer sort;

    private String createTime;
}
