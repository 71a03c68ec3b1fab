package com.eltavel.outpatient.api.dto.treatment;

import java.util.List;

import lombok.Data;

/**
 * 项目记录查询参数（也作诊疗项目列表查询的条件）
 */
@Data
public class QueryItemRecordsDto {
    /** 租户ID */
    private Integer tenantId;
    /** 查询类型（excel：导出） */
    private String queryType;
    /** 当前页 */
    private Integer current;
    /** 每页条数 */
    private Integer size;
    /** 患者姓名、门诊号或项目名称（模糊） */
    private String search;
    /** 门诊号 */
    private String outpatientNo;
    /** 患者ID */
    private Integer patientId;
    /** 项目类型 */
    private List<String> itemTypes;
    /** 支付状态 */
    private Integer paymentStatus;
    /** 执行状态 0 待执行 1 部分执行 2 已执行 */
    private Integer executionStatus;
    /** 项目ID */
    private List<Integer> ids;
    /** 项目名称包含 */
    private String treatmentName;
    /** 开单日期起止 yyyy-MM-dd */
    private String startDate;
    private String endDate;
}
