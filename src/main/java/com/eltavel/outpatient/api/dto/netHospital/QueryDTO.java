/*
 * Paged filter for internet-hospital drug statistics by drug code and prescription date range;
 * unlike most DTOs here it has no tenant field.
 */
package com.eltavel.outpatient.api.dto.netHospital;

import lombok.Data;

/**
 * 互联网医院药品统计查询参数
 */
@Data
public class QueryDTO {

    /** 当前页 */
    private Integer current;

    /** 每页条数 */
    private Integer size;

    /** 药品编码 */
    private String drugsId;

    /** 开方日期起止 yyyy-MM-dd */
    private String startDate;

    private String endDate;
}
