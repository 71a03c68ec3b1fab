/*
 * Row of out_etube_studio_doctor mapping a local user to the hospital code, doctor code and invite
 * code used to publish that doctor externally. current and size are request-only paging fields and
 * are not stored.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 发布到 E+ 互联网医院的医生
 */
@Data
@TableName("out_etube_studio_doctor")
public class OutEtubeStudioDoctorEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer userId;

    /** 医生姓名 */
    private String userName;

    /** 医院编码 */
    private String hospitalCode;

    /** 医生编码 */
    private String doctorCode;

    /** 邀请码 */
    private String inviteCode;

    @TableField(exist = false)
    private Integer current;

    @TableField(exist = false)
    private Integer size;
}
