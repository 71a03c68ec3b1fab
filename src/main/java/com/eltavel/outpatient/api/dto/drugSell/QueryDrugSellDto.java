/*
 * Paged drug-sales filter by tenant, date range, manufacturer, prescribing doctor, responsible
 * customer-service user and patient name.
 */
package com.eltavel.outpatient.api.dto.drugSell;

import lombok.Data;

/**
 * 药品销售查询参数
 */
@Data
public class QueryDrugSellDto {
    private Integer current;

    private Integer size;

    private Integer tenantId;

    private String startDate;

    private String endDate;

    /** 生产厂家 */
    private String manufacturer;

    /** 开单医生 */
    private Integer doctorId;

    /** 负责客服 */
    private Integer customerId;

    /** 患者姓名（模糊） */
    private String patientName;
}
