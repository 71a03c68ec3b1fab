package com.eltavel.outpatient.api.dto.infusionOfFluids;

import lombok.Data;

/**
 * 输液操作参数
 */
@Data
public class OperateInfusionDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;
}
