package com.eltavel.outpatient.api.dto.pending;

import lombok.Data;

/**
 * 挂账项目保存参数
 */
@Data
public class SavePendingItemsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 签约单位编码 */
    private String contractNo;

    /** 项目编码 */
    private String projectNo;
    /** 项目名称 */
    private String projectName;
}
