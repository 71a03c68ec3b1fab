/*
 * MyBatis-Plus entity for out_view_patientresult: one result item of a report, matched to it by
 * recordNo, with item code and name, result, unit, reference range and abnormal flag stored as
 * text.
 */
package com.eltavel.outpatient.api.model.report;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

import java.util.Date;

/**
 * 患者报告明细
 */
@Data
@TableName("out_view_patientresult")
public class OutViewPatientresultEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 报告单号 */
    private String recordNo;

    private String itemCode;

    private String itemName;

    /** 结果 */
    private String result;

    private String unit;

    /** 参考范围 */
    private String referenceRange;

    /** 异常标识：H 偏高 L 偏低 */
    private String abnormalFlag;

    /**
     * Jackson writes and reads reportTime as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the server's
     * time zone; for example, an instant at 02:00 UTC appears as 10:00.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date reportTime;
}
