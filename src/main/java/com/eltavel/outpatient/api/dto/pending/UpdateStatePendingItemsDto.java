package com.eltavel.outpatient.api.dto.pending;

import lombok.Data;

/**
 * 挂账项目状态更新参数
 */
@Data
public class UpdateStatePendingItemsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 项目编码 */
    private String projectNo;

    /** 状态 */
    private Integer state;
}
