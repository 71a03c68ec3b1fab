package com.eltavel.outpatient.api.dto.pending;

import lombok.Data;

/**
 * 挂账列表查询参数
 */
@Data
public class QuerySigningListDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;
    /** 签约单位编码 */
    private String contractNo;
    /** 项目编码或名称（模糊） */
    private String search;
    /** 状态 1 正常 2 禁用（空时两者都查） */
    private Integer status;
}
