package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

/**
 * 订单查询参数
 */
@Data
public class QueryOrderDto {

    /** 租户ID */
    private Integer tenantId;

    /** 处方号 */
    private String prescriptionNo;

    /** 门诊号 */
    private String outpatientNo;

    /** 病历主ID */
    private String mainId;
}
