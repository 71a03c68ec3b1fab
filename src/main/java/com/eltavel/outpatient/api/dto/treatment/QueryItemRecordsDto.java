package com.eltavel.outpatient.api.dto.treatment;

import lombok.Data;

/**
 * 项目记录查询参数
 */
@Data
public class QueryItemRecordsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 查询类型（excel：导出） */
    private String queryType;

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;
}
