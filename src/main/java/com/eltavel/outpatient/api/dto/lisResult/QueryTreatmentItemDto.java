/*
 * Treatment-item query carrying tenant, user, a start and end date and the patient; validation
 * requires a non-null patientId, and an outpatient number can be added.
 */
package com.eltavel.outpatient.api.dto.lisResult;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 诊疗项目查询参数：患者的检验项目（及结果），或定时任务按开单日期（yyyy-MM-dd）取检验项目
 */
@Data
public class QueryTreatmentItemDto {
    private Integer tenantId;
    private Integer userId;
    private String userName;
    private String startDate;
    private String endDate;

    /** 患者ID */
    @NotNull(message = "患者ID不能为空")
    private Integer patientId;

    /** 门诊号（可空） */
    private String outpatientNo;
}
