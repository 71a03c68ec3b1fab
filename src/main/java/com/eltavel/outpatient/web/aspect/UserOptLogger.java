package com.eltavel.outpatient.web.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户操作日志注解
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface UserOptLogger {
    /**
     * 操作事件, 如 登陆
     */
    String operation() default "";

    /**
     * 日志类型
     */
    LogType level() default LogType.INFO;

    /**
     * 是否存入操作信息入库
     */
    boolean save() default true;
}
