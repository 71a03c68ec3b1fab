package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

/**
 * 支付记录查询参数
 */
@Data
public class PaymentRecordsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 分组类型（doctor：按医生） */
    private String groupType;
}
