/*
 * Wraps any Object as the body of a front-end processor request.
 */
package com.eltavel.outpatient.api.model.front;

import lombok.Data;

/**
 * 前置机请求体
 */
@Data
public class FrontRequest {

    private Object body;
}
