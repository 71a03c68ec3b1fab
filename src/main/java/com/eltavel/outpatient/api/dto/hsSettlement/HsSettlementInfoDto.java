/*
 * Upload payload that pairs one setlinfo summary with its list of setldetail fund lines for a
 * tenant.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import java.util.List;

import lombok.Data;

/**
 * 医保结算信息上传参数
 */
@Data
public class HsSettlementInfoDto {
    private Integer tenantId;

    private setlinfo setlinfo;

    private List<setldetail> setldetail;
}
