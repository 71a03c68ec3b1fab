package com.eltavel.outpatient.api.dto.hsSettlement;

import lombok.Data;

/**
 * 医保信息查询参数
 */
@Data
public class HsInfoDto {
    private Integer tenantId;
}
