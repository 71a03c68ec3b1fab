/*
 * Unchecked business error that carries an error code. The message-only constructor fills in the
 * SERVICE_ERROR code from ResponseData, so callers pass a code only when they need a different
 * one.
 */
package com.eltavel.outpatient.api.exception;

import com.eltavel.outpatient.api.util.ResponseData;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {

    private final String errorCode;

    public BusinessException(String message) {
        this(ResponseData.ResponseEnum.SERVICE_ERROR.getCode(), message);
    }

    public BusinessException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
