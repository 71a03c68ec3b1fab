package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 门诊工作量查询参数
 */
@Data
public class OutpatientWorkloadDto {
    private Integer tenantId;

    private Integer doctorId;
}
