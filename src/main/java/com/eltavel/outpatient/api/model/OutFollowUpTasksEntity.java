/*
 * Row of out_follow_up_tasks: one follow-up task for a patient's drug, assigned to a
 * customer-service user and scheduled against the medication end date, with status, end flag and
 * finish time. Fields marked exist = false are not columns. They carry the patient's name, phone
 * and card number, the requesting user's id and group-leader flag, and paging values.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 复诊续方（随访）任务
 */
@Data
@TableName("out_follow_up_tasks")
public class OutFollowUpTasksEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 负责客服用户id */
    private Integer userId;

    private Integer patientId;

    /** 回访类型 1用药结束前 2用药结束后 */
    private Integer followType;

    /** 状态 */
    private Integer status;

    private String drugName;

    private String opdId;

    private String outpatientNo;

    /** 用药结束日期 */
    private String followUpDate;

    private String remark;

    /** 是否结束 1是 */
    private Integer isEnd;

    private String finishTime;

    private String createTime;

    @TableField(exist = false)
    private String patientName;

    @TableField(exist = false)
    private String phone;

    @TableField(exist = false)
    private String cardNo;

    /** 请求用户id */
    @TableField(exist = false)
    private Integer reqUserId;

    /** 请求用户是否组长 */
    @TableField(exist = false)
    private Integer isGroupLeader;

    @TableField(exist = false)
    private Integer current;

    @TableField(exist = false)
    private Integer size;
}
