package com.eltavel.outpatient.api.dto.reservation;

import lombok.Data;

/**
 * 预约查询参数
 */
@Data
public class QueryReservationDto {

    /** 租户ID */
    private Integer tenantId;

    /** 预约开始日期 */
    private String scheduleDateStart;

    /** 预约结束日期 */
    private String scheduleDateEnd;

    /** 环比开始日期 */
    private String scheduleDateStartWeek;

    /** 排序类型 */
    private Integer sortType;

    /** 当前页 */
    private Integer current = 1;

    /** 每页条数 */
    private Integer size = 10;

    /** 预约状态 */
    private Integer status;

    /** 关键字：患者姓名、电话、病历号 */
    private String keyword;

    /** 科室名称 */
    private String deptName;
}
