package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

/**
 * 费用明细查询参数
 */
@Data
public class QueryFeeDetailsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 门诊号 */
    private String outpatientNo;

    /** 患者ID */
    private Integer patientId;

    /** 订单号或处方/申请单号 */
    private String orderNo;
}
