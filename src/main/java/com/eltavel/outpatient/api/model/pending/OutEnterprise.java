/*
 * MyBatis-Plus entity for out_enterprise: a tenant's contracted unit, identified by contractNo,
 * with signing name, location, status, and the creator and last updater by id and name.
 * OutPendingItems holds the same contractNo and signingName fields.
 */
package com.eltavel.outpatient.api.model.pending;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;

/**
 * 签约单位
 */
@Data
@TableName("out_enterprise")
public class OutEnterprise {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String contractNo;

    private String signingName;

    private String location;

    private Integer status;

    private Integer createId;

    private String createName;

    private Date createTime;

    private Integer updateId;

    private String updateName;
}
