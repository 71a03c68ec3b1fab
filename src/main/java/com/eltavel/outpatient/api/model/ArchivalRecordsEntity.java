/*
 * Row of archival_records: one diagnosed visit of a patient, with time, hospital and diagnosis.
 * idStr and files are marked exist = false, so MyBatis-Plus neither selects nor writes them; they
 * only travel with requests and responses.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.eltavel.outpatient.api.dto.ArchivalFileDto;

import java.util.List;

import lombok.Data;

/**
 * 归档病历（诊断记录）
 */
@Data
@TableName("archival_records")
public class ArchivalRecordsEntity {

    /**
     * The database assigns the id on insert, and MyBatis-Plus writes the generated value back into
     * this field.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** id的字符串形式，查询用 */
    @TableField(exist = false)
    private String idStr;

    private Integer tenantId;

    private Integer patientId;

    /** 就诊时间 */
    private String visitingTime;

    /** 就诊医院 */
    private String visitingHospital;

    /** 诊断 */
    private String diagnosis;

    private String createTime;

    private String updateTime;

    /** 保存时附带的文件 */
    @TableField(exist = false)
    private List<ArchivalFileDto> files;
}
