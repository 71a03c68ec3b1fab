/*
 * Fields for one exception record to store: tenant, code, both messages, request URL and method,
 * remote user and creator.
 */
package com.eltavel.outpatient.api.dto.outException;

import lombok.Data;

/**
 * 异常信息保存
 */
@Data
public class OutExceptionSaveDto {

    private Integer tenantId;

    private String code;

    private String message;

    private String detailMessage;

    private String url;

    private String method;

    private String remoteUser;

    private String createId;
}
