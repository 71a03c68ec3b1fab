package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 就诊记录查询参数
 */
@Data
public class OutVisitAllRecordDto {
    private Integer tenantId;
}
