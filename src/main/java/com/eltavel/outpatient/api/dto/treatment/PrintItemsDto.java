package com.eltavel.outpatient.api.dto.treatment;

import lombok.Data;

/**
 * 治疗项目打印参数
 */
@Data
public class PrintItemsDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;
}
