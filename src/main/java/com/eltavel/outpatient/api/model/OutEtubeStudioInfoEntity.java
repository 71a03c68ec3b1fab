/*
 * Row of out_etube_studio_info holding a tenant's internet hospital code and name, with the
 * creation time kept as a string.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * E+ 互联网医院设置
 */
@Data
@TableName("out_etube_studio_info")
public class OutEtubeStudioInfoEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 医院编码 */
    private String hospitalCode;

    /** 互联网医院名称 */
    private String hospitalName;

    private String createTime;
}
