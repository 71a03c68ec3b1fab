/*
 * Outpatient history filter made of tenant, a search string and the visiting physician.
 */
package com.eltavel.outpatient.api.dto.history;

import lombok.Data;

/**
 * 门诊历史查询参数
 */
@Data
public class OutpatientHistoryDto {
    private Integer tenantId;

    private String search;

    private String visitPhysician;
}
