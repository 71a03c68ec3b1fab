package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

/**
 * 费用管理查询参数
 */
@Data
public class FeeManagemenDto {

    /** 租户ID */
    private Integer tenantId;

    private Integer current = 1;

    private Integer size = 10;

    /** 门诊号 */
    private String outpatientNo;

    /** 患者姓名（模糊） */
    private String patientName;

    /** 支付状态：10 有待收费 20 已收费 */
    private Integer paymentStatus;

    /** 就诊时间范围 yyyy-MM-dd */
    private String startTime;

    private String endTime;
}
