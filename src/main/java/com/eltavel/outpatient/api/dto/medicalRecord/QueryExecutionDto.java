/*
 * Paged filter over executable treatment items by tenant, search text, item type, execution status
 * and order date range, recording the operator.
 */
package com.eltavel.outpatient.api.dto.medicalRecord;

import lombok.Data;

/**
 * 执行查询参数：已缴费的有效诊疗项目
 */
@Data
public class QueryExecutionDto {
    private Integer tenantId;
    private Integer operatorId;
    private String operatorName;
    /** 患者姓名、门诊号或项目名称（模糊） */
    private String search;
    /** 项目类型 */
    private String itemType;
    /** 执行状态 0 待执行 1 部分执行 2 已执行 */
    private Integer executionStatus;
    /** 开单日期起止 yyyy-MM-dd */
    private String startDate;
    private String endDate;
    private Integer current;
    private Integer size;
}
