/*
 * Execution request for a non-empty list of item ids, with an execution count and remark, on
 * behalf of a tenant's operator.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 执行（打印条码）参数
 */
@Data
public class ImplementDto {
    private Integer tenantId;
    private Integer operatorId;
    private String operatorName;

    /** 项目ID */
    @NotEmpty(message = "项目不能为空")
    private List<Integer> ids;

    /** 本次执行次数，默认 1 */
    private Integer executionTimes;

    private String remark;
}
