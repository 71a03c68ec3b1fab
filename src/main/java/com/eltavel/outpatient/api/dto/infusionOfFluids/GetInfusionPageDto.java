package com.eltavel.outpatient.api.dto.infusionOfFluids;

import lombok.Data;

/**
 * 输液分页查询参数
 */
@Data
public class GetInfusionPageDto {
    private Integer tenantId;

    private Integer current;

    private Integer size;

    /** 患者姓名或门诊号（模糊） */
    private String search;

    /** 输液状态 0 待配药 1 已配药 2 已核对 3 输液中 4 已结束 */
    private Integer infusionStatus;

    /** 开单日期起止 yyyy-MM-dd */
    private String startDate;

    private String endDate;
}
