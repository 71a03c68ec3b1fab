/*
 * Carries the treatment items ordered under one outpatient number, together with the operator and
 * a chronic-disease diagnosis. When the request is validated, a blank outpatient number or an
 * empty item list is rejected, and @Valid also applies each SaveTreatmentItemDto's own
 * constraints, such as its required item ID.
 */
package com.eltavel.outpatient.api.dto.treatment;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 治疗项目保存参数
 */
@Data
public class SaveTreatmentItemsDto {
    /** 租户ID */
    private Integer tenantId;
    /** 操作人ID */
    private Integer operatorId;
    /** 操作人姓名 */
    private String operatorName;
    /** 门诊号 */
    @NotBlank(message = "门诊号不能为空")
    private String outpatientNo;
    /** 诊疗项目 */
    @Valid
    @NotEmpty(message = "诊疗项目不能为空")
    private List<SaveTreatmentItemDto> items;
    /** 慢病诊断编码、名称 */
    private String diagCode;
    private String diagName;
}
