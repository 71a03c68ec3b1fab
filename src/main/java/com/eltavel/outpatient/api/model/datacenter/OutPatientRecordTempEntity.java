/*
 * Maps out_patient_record_temp, a staging copy of patient records pushed in from the data
 * platform. Each row waits for approval through approvalIdentify, and OutApprovalRecordEntity rows
 * refer to it by id.
 */
package com.eltavel.outpatient.api.model.datacenter;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;

/**
 * 患者建档临时记录（数据中台推送）
 */
@Data
@TableName("out_patient_record_temp")
public class OutPatientRecordTempEntity {

    /**
     * INPUT means MyBatis-Plus generates nothing, so the caller must set id before insert or the
     * row has no key.
     */
    @TableId(type = IdType.INPUT)
    private Long id;

    private Long patientId;

    private String userId;

    private String name;

    private String sex;

    /**
     * sexName travels with the object, but MyBatis-Plus neither reads nor writes it.
     */
    @TableField(exist = false)
    private String sexName;

    private String phone;

    private String cardNo;

    /** 审批标识 */
    private String approvalIdentify;

    private String createBy;

    private Date createTime;

    private Date updateTime;
}
