package com.eltavel.outpatient.api.dto.lisResult;

import lombok.Data;

/**
 * 诊疗项目查询参数
 */
@Data
public class QueryTreatmentItemDto {
    private Integer tenantId;

    private Integer userId;

    private String userName;

    private String startDate;

    private String endDate;
}
