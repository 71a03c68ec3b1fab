package com.eltavel.outpatient.api.dto.treatment;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 开立的一个诊疗项目
 */
@Data
public class SaveTreatmentItemDto {
    /** 诊疗项目ID（sys-service 诊疗项目） */
    @NotNull(message = "诊疗项目ID不能为空")
    private Integer itemId;
    /** 数量（执行次数），默认 1 */
    private Integer quantity;
    /** HIS 申请单号（检验项目为空时按 项目编码-诊疗单号 生成） */
    private String hisId;
    private String remark;
}
