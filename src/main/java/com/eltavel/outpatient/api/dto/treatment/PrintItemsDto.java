package com.eltavel.outpatient.api.dto.treatment;

import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 治疗项目打印参数：本次就诊的有效项目（ids 不为空时只打这些），按项目类型各出一张单
 */
@Data
public class PrintItemsDto {
    /** 租户ID */
    private Integer tenantId;
    /** 操作人ID */
    private Integer operatorId;
    /** 操作人姓名 */
    private String operatorName;
    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;
    /** 项目ID */
    private List<Integer> ids;
}
