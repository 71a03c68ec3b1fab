package com.eltavel.outpatient.api.dto;

import lombok.Data;

/**
 * 门诊类型查询参数
 */
@Data
public class QueryOutpatientTypeDto {
    private Integer tenantId;
    /** 科室id */
    private Integer deptId;
    /** 门诊类型编码 */
    private String outpatientType;
    /** 门诊类型名称（模糊） */
    private String outpatientTypeName;
    /** 状态 0删除 1正常 2停用 */
    private String status;
    private Integer current;
    private Integer size;
}
