/*
 * MyBatis-Plus entity for out_view_result: a report header with recordNo, patient, outpatient
 * number, report name and type, department and doctor. OutViewPatientresultEntity rows carry the
 * same recordNo.
 */
package com.eltavel.outpatient.api.model.report;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.util.Date;

/**
 * 报告列表
 */
@Data
@TableName("out_view_result")
public class OutViewResultEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 报告单号 */
    private String recordNo;

    private Integer patientId;

    private String patientName;

    private String outpatientNo;

    /** 报告名称 */
    private String reportName;

    /** 报告类型：检验/检查 */
    private String reportType;

    private String deptName;

    private String doctorName;

    /**
     * Serialized as yyyy-MM-dd HH:mm:ss in GMT+8, the same format the detail rows use, so the two
     * line up when shown together.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date reportTime;
}
