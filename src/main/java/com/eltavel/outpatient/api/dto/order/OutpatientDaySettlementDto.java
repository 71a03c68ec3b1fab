package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

/**
 * 门诊支付日结单查询参数
 */
@Data
public class OutpatientDaySettlementDto {

    /** 租户ID */
    private Integer tenantId;

    /** 收费员ID */
    private Integer checkerId;

    /** 日结单号 */
    private String no;

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;

    /** 结算区间 yyyy-MM-dd HH:mm:ss（为空取当天） */
    private String startTime;

    private String endTime;
}
