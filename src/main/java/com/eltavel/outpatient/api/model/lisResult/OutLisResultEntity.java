/*
 * Maps out_lis_result, one lab test per row. Each row holds the visit, patient, department,
 * doctor, item, specimen, operators and times for sampling, testing, audit, printing and barcode.
 * Its item lines are OutLisResultDetailEntity rows, which refer to this id through lisResultId.
 */
package com.eltavel.outpatient.api.model.lisResult;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * LIS 检验结果
 */
@Data
@TableName("out_lis_result")
public class OutLisResultEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * hisId is a String, kept apart from the numeric id key.
     */
    private String hisId;

    private String outpatientNo;

    private Integer patientId;

    private Integer deptId;

    private String deptName;

    private Integer doctorId;

    private String doctorName;

    private Integer itemId;

    private String itemName;

    private String specimenType;

    /**
     * Operator, auditor and printer are stored as name strings without ids.
     */
    private String opter;

    private String auditOpter;

    private String printOpter;

    /**
     * Separate dates follow the test through sampling, testing, audit and printing.
     */
    private Date sampleDate;

    private Date testTime;

    private Date auditTime;

    private Date printTime;

    private String visitType;

    private String barcode;

    private Date barcodeTime;

    private Integer createId;

    private String createName;

    /**
     * Not a column: it stays null after a plain select until the detail rows are loaded and set.
     */
    @TableField(exist = false)
    private List<OutLisResultDetailEntity> detailList;
}
