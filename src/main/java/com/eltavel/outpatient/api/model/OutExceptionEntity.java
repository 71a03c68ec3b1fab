/*
 * Row of out_exception: the same fields as OutExceptionSaveDto, plus an auto-increment id and a
 * Date creation time, which the DTO does not carry.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 异常信息
 */
@Data
@TableName("out_exception")
public class OutExceptionEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String code;

    private String message;

    private String detailMessage;

    private String url;

    private String method;

    private String remoteUser;

    /**
     * Creator id is a String, matching the save DTO.
     */
    private String createId;

    private Date createTime;
}
