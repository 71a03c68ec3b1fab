/*
 * Paged filter for drug-delivery records by tenant, date range, manufacturer and patient name,
 * plus the id and name of whoever creates the request.
 */
package com.eltavel.outpatient.api.dto;

import lombok.Data;

/**
 * 药品配送查询参数
 */
@Data
public class OutDrugDeliveryDto {
    private Integer current;

    private Integer size;

    private Integer tenantId;

    private String startDate;

    private String endDate;

    /** 生产厂家 */
    private String manufacturer;

    /** 患者姓名（模糊） */
    private String patientName;

    private Integer createId;

    private String createName;
}
