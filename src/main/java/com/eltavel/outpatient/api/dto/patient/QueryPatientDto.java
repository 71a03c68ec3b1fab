package com.eltavel.outpatient.api.dto.patient;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 患者查询参数
 */
@Data
public class QueryPatientDto {

    /** 租户ID */
    private Integer tenantId;

    /** 当前用户ID */
    private Integer userId;

    /** 当前页 */
    @NotNull(message = "当前页不能为空")
    private Integer current;

    /** 每页条数 */
    @NotNull(message = "每页条数不能为空")
    private Integer size;

    /** 姓名、手机号或证件号（模糊） */
    private String search;
}
