/*
 * Turns a boolean check into a one-call guard: when the condition is true it logs the code and
 * message, then throws a BusinessException carrying them; otherwise nothing happens.
 */
package com.eltavel.outpatient.api.util;

import com.eltavel.outpatient.api.exception.BusinessException;

import org.slf4j.Logger;

/**
 * 业务异常工具：条件成立时记录日志并抛出业务异常
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * condition 为 true 时记录错误日志并抛出 {@link BusinessException}(code, msg)；否则什么也不做
     */
    public static void createException(Logger log, boolean condition, String code, String msg) {
        if (condition) {
            log.error("业务异常 code={} msg={}", code, msg);
            throw new BusinessException(code, msg);
        }
    }
}
