/*
 * Trend-chart query in which type and both dates are required on validation. Insurance type,
 * clearing type, insured area and payment flag further narrow the data.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 医保趋势查询参数
 */
@Data
public class TendencyDto {
    private Integer tenantId;

    /** 趋势图类型 HsTendencyTypeEnum */
    @NotNull(message = "趋势图类型不能为空")
    private Integer type;

    /** yyyy-MM-dd */
    @NotBlank(message = "开始日期不能为空")
    private String startDate;

    /** yyyy-MM-dd */
    @NotBlank(message = "结束日期不能为空")
    private String endDate;

    private String insuType;

    private String clrType;

    private String insuplcAdmdvs;

    private String payFlag;
}
