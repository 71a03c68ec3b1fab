package com.eltavel.outpatient.api.dto.patient;

import lombok.Data;

/**
 * 患者查询参数
 */
@Data
public class QueryPatientDto {

    /** 租户ID */
    private Integer tenantId;

    /** 当前用户ID */
    private Integer userId;

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;
}
