/*
 * Insurance info query by tenant over a settlement date range; when the object is validated, both
 * dates must be non-blank or validation fails with the given messages.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 医保信息查询参数
 */
@Data
public class HsInfoDto {
    private Integer tenantId;

    /** 结算开始日期 yyyy-MM-dd */
    @NotBlank(message = "开始日期不能为空")
    private String startDate;

    /** 结算结束日期 yyyy-MM-dd */
    @NotBlank(message = "结束日期不能为空")
    private String endDate;
}
