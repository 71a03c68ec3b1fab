package com.eltavel.outpatient.api.dto.pending;

import lombok.Data;

/**
 * 签约单位查询参数
 */
@Data
public class QuerySigningUnitsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 签约单位编码 */
    private String contractNo;

    /** 签约单位名称 */
    private String signingName;

    /** 所在地 */
    private String location;

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;
}
