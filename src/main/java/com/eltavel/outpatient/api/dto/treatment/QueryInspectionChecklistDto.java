package com.eltavel.outpatient.api.dto.treatment;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 历史检验检查查询参数
 */
@Data
public class QueryInspectionChecklistDto {
    /** 租户ID */
    private Integer tenantId;
    /** 患者ID */
    @NotNull(message = "患者ID不能为空")
    private Integer patientId;
    /** "50" 检验 "51" 检查，空时两者都查 */
    private String itemType;
}
