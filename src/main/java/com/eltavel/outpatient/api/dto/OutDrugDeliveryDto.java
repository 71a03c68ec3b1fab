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

    private Integer createId;

    private String createName;
}
