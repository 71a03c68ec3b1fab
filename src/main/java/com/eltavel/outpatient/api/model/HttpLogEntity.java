/*
 * Row of http_log recording one outbound HTTP call: target URL, request parameters and raw
 * response text, with an auto-increment id.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 外部http接口调用日志
 */
@Data
@TableName("http_log")
public class HttpLogEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String url;

    /** 请求参数 */
    private String param;

    /** 响应结果 */
    private String result;

    /**
     * Creator id, stored as a string.
     */
    private String creatId;
}
