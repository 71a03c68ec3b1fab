package com.eltavel.outpatient.api.dto.pay;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 退款参数
 */
@Data
public class PayRefundDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 退款方式 */
    private Integer refundMethod;

    /** 来源 */
    private String source;

    /** 应退金额 */
    private BigDecimal refundableAmount;

    /** 退款金额 */
    private BigDecimal refundAmount;
}
