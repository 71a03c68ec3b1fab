/*
 * Applies one operation to a batch of infusion records for a tenant and operator; validation
 * requires a non-empty id list and a non-null operation type.
 */
package com.eltavel.outpatient.api.dto.infusionOfFluids;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 输液操作参数
 */
@Data
public class OperateInfusionDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 输液单记录ID */
    @NotEmpty(message = "输液单记录不能为空")
    private List<Integer> ids;

    /** 操作：1 配药 2 核对 3 开始输液 4 结束输液 */
    @NotNull(message = "操作类型不能为空")
    private Integer operateType;
}
