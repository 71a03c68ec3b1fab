/*
 * Pending-checkout query for one operator of a tenant, with the checkout number and closing date
 * held as strings.
 */
package com.eltavel.outpatient.api.dto.checkout;

import lombok.Data;

/**
 * 待结账查询参数
 */
@Data
public class QueryPendingAccountsDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    private String checkoutNo;

    private String closingDate;
}
