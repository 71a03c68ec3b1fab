/*
 * Maps out_approval_record, where each row logs one approval decision on a temporary patient
 * record with approver name, status, remark and times.
 */
package com.eltavel.outpatient.api.model.datacenter;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;

/**
 * 患者建档审批记录
 */
@Data
@TableName("out_approval_record")
public class OutApprovalRecordEntity {

    /**
     * Long auto-increment key, wider than the Integer ids used elsewhere.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * Refers to the id of an OutPatientRecordTempEntity row.
     */
    private Long outPatientRecordTempId;

    private String approvalName;

    private String approvalRemake;

    private String approvalStatus;

    private Date approvalTime;

    private Date createTime;
}
