package com.eltavel.outpatient.api.dto.pending;

import lombok.Data;

/**
 * 变更挂账项目参数
 */
@Data
public class ChangePendingAccountsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 支付单号 */
    private String payOrderNo;

    /** 目标挂账项目编码 */
    private String projectNo;
}
