package com.eltavel.outpatient.api.dto.infusionOfFluids;

import lombok.Data;

/**
 * 输液保存参数
 */
@Data
public class SaveInfusionOfFluidsDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
