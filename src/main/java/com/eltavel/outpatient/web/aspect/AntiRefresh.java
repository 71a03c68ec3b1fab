/*
 * Method annotation kept at runtime that carries a duration, default 10, and an allowed number of
 * executions, default 3, which are read through reflection.
 */
package com.eltavel.outpatient.web.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AntiRefresh {

    /**
     * 时长，默认10
     */
    int time() default 10;

    /**
     * 允许执行次数，默认3次
     */
    int number() default 3;
}
