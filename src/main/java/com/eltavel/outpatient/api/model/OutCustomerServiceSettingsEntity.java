/*
 * Row of out_customer_service_settings tying a patient to the customer-service user responsible
 * for follow-up, with an on/off switch and a change log. Fields marked exist = false carry batch
 * and paging request data that MyBatis-Plus never persists.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;

/**
 * 客服（随访负责人）设置
 */
@Data
@TableName("out_customer_service_settings")
public class OutCustomerServiceSettingsEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 负责客服用户id */
    private Integer userId;

    private Integer patientId;

    /** 随访开关 */
    private Integer enable;

    /** 变更记录 */
    private String changeRecord;

    /** 批量操作的患者id */
    @TableField(exist = false)
    private List<Integer> patientIds;

    /** 原客服用户id */
    @TableField(exist = false)
    private Integer oldUserId;

    /** 新客服用户id */
    @TableField(exist = false)
    private Integer newUserId;

    @TableField(exist = false)
    private Integer current;

    @TableField(exist = false)
    private Integer size;
}
