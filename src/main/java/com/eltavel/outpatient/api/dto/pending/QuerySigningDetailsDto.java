package com.eltavel.outpatient.api.dto.pending;

import lombok.Data;

/**
 * 挂账明细查询参数
 */
@Data
public class QuerySigningDetailsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 项目编码 */
    private String projectNo;

    /** 开票状态 */
    private Integer invoicingStatus;

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;
}
