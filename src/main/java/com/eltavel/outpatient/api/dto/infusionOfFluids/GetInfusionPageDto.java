package com.eltavel.outpatient.api.dto.infusionOfFluids;

import lombok.Data;

/**
 * 输液分页查询参数
 */
@Data
public class GetInfusionPageDto {
    private Integer tenantId;
}
