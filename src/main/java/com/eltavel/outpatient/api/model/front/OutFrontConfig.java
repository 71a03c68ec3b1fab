/*
 * Maps out_front_config rows: each ties a tenant and method name to an interface URL.
 */
package com.eltavel.outpatient.api.model.front;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 前置机接口配置
 */
@Data
@TableName("out_front_config")
public class OutFrontConfig {

    /**
     * IdType.AUTO leaves the key to the database's auto-increment.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 接口方法 */
    private String method;

    private String interfaceUrl;
}
