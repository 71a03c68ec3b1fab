package com.eltavel.outpatient.web.aspect;

/**
 * 日志类型枚举类
 *
 */
public enum LogType {
    /**
     * 信息日志
     */
    INFO,
    /**
     * 警告日志
     */
    WARN,
    /**
     * 错误日志
     */
    ERROR
}
