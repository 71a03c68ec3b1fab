/*
 * MyBatis-Plus entity for out_tenant_configuration: a tenant's payment settings (bizSysSeq,
 * merchantSeq, applyCode, applyKey) and a status, keyed by a database auto-increment id.
 */
package com.eltavel.outpatient.api.model.order;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 租户支付配置
 */
@Data
@TableName("out_tenant_configuration")
public class OutTenantConfiguration {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer status;

    private String bizSysSeq;

    private String merchantSeq;

    private String applyCode;

    private String applyKey;
}
