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
    private Integer current;

    /** 每页条数 */
    private Integer size;
}
