package com.eltavel.outpatient.api.hsModel.request;

import lombok.Data;

/**
 * 【9001】医保签到 入参
 */
@Data
public class SigninRequest {

    /** 租户 */
    private Integer tenantId;

    /** 操作员编号 */
    private String opter_no;
}
