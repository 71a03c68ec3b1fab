package com.eltavel.outpatient.api.dto.pending;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 签约单位保存参数
 */
@Data
public class SaveEnterpriseDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 签约单位编码 */
    private String contractNo;
    /** 签约单位名称 */
    @NotBlank(message = "签约单位名称不能为空")
    private String signingName;
    /** 所在地 */
    private String location;
}
