package com.eltavel.outpatient.api.dto.hsSettlement;

import lombok.Data;

/**
 * 结算明细
 */
@Data
public class setldetail {
    private Integer tenantId;

    private String setlId;
}
