/*
 * Paged checkout-list filter by tenant, operator, checkout number and a time range.
 */
package com.eltavel.outpatient.api.dto.checkout;

import lombok.Data;

/**
 * 结账列表查询参数
 */
@Data
public class QueryCheckoutListDto {
    private Integer current;

    private Integer size;

    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    private String checkoutNo;

    /**
     * The start field is spelled starTime, so Lombok names its accessors getStarTime and
     * setStarTime.
     */
    private String starTime;

    private String endTime;
}
