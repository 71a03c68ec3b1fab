package com.eltavel.outpatient.api.dto.pending;

import lombok.Data;

/**
 * 挂账项目查询参数
 */
@Data
public class QueryPendingItemsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 签约单位编码 */
    private String contractNo;
}
