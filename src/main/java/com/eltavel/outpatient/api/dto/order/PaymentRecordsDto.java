/*
 * Query filters for payment records: tenant, grouping, order and outpatient numbers, patient,
 * payment method and status, cashier and a date range.
 */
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

    /**
     * Paging falls back to page 1 with 10 rows when the request omits these values.
     */
    private Integer current = 1;

    private Integer size = 10;

    private String payOrderNo;

    private String outpatientNo;

    /** 患者姓名（模糊） */
    private String patientName;

    private Integer paymentMethod;

    private Integer paymentStatus;

    /** 收费员 */
    private Integer checkerId;

    /** 支付时间范围 yyyy-MM-dd */
    private String startTime;

    private String endTime;
}
