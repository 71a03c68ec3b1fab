package com.eltavel.outpatient.api.dto.prescription;

import lombok.Data;

/**
 * 门诊发药列表查询参数
 */
@Data
public class QueryOutMedicationListDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 药房 */
    private String warehouse;
    /** 发药状态 0 待发药 1 已发药 2 已退药（空时不限） */
    private Integer dispensingStatus;
    /** 患者姓名或门诊号（模糊） */
    private String search;
    /** 开方日期起止 yyyy-MM-dd */
    private String startDate;
    private String endDate;
    /** 当前页 */
    private Integer current;
    /** 每页条数 */
    private Integer size;
}
