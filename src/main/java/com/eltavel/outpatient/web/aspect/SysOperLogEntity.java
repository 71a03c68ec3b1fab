/*
 * Data holder for one user-operation log record. UserOptLoggerAspect fills it and sends it through
 * SysServiceFeign, and Lombok @Data generates the accessors.
 */
package com.eltavel.outpatient.web.aspect;

import java.util.Date;

import lombok.Data;

/**
 * 用户操作记录（经 sys-service 入库）
 */
@Data
public class SysOperLogEntity {

    /**
     * 操作事件
     */
    private String operation;

    /**
     * 日志类型
     */
    private String level;

    /**
     * 执行的方法
     */
    private String method;

    /**
     * 请求参数
     */
    private String requestParams;

    private Integer tenantId;

    private Integer userId;

    private String userName;

    /**
     * Set to the time the record is built, which is after the advised method has returned or
     * thrown.
     */
    private Date operTime;

    /**
     * 异常信息
     */
    private String errorMsg;
}
