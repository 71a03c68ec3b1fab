package com.eltavel.outpatient.api.dto.hsSettlement;

import lombok.Data;

/**
 * 医保趋势查询参数
 */
@Data
public class TendencyDto {
    private Integer tenantId;

    private Integer type;

    private String startDate;

    private String endDate;

    private String insuType;

    private String clrType;

    private String insuplcAdmdvs;

    private String payFlag;
}
