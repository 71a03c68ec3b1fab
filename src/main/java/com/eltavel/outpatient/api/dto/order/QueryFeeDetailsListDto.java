package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

/**
 * 支付详情查询参数
 */
@Data
public class QueryFeeDetailsListDto {

    /** 租户ID */
    private Integer tenantId;

    /** 支付单号 */
    private String payOrderNo;

    /** 订单号 */
    private String orderNo;

    /** 备注 */
    private String remark;

    /** 门诊号 */
    private String outpatientNo;
}
