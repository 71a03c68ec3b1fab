package com.eltavel.outpatient.api.dto.infusionOfFluids;

import lombok.Data;

/**
 * 输液列表查询参数
 */
@Data
public class GetInfusionListDto {
    private Integer tenantId;
}
