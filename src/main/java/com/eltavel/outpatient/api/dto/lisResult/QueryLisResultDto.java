/*
 * Lab-result query keyed by tenant, a single hisId or a list of hisIds, visit, department, doctor,
 * patient and treatment item, plus creator id and name.
 */
package com.eltavel.outpatient.api.dto.lisResult;

import java.util.List;

import lombok.Data;

/**
 * 检验结果查询参数
 */
@Data
public class QueryLisResultDto {
    private Integer tenantId;

    private String hisId;

    private List<String> hisIds;

    private String outpatientNo;

    private Integer deptId;

    private String deptName;

    private Integer doctorId;

    private String doctorName;

    private Integer patientId;

    private Integer treatmentItemId;

    private String treatmentItemName;

    private Integer createId;

    private String createName;
}
