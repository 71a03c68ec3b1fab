package com.eltavel.outpatient.api.dto.weChatStat;

import lombok.Data;

/**
 * 微信管理统计查询参数
 */
@Data
public class WeChatStatDto {

    /** 租户ID */
    private Integer tenantId;

    /** 统计类型 */
    private Integer type;

    /** 开始日期 yyyy-MM-dd */
    private String beginDate;

    /** 结束日期 yyyy-MM-dd */
    private String endDate;

    /** 同期开始日期 */
    private String lastBeginDate;

    /** 同期结束日期 */
    private String lastEndDate;

    /** 上一周期开始日期 */
    private String periodBeginDate;

    /** 上一周期结束日期 */
    private String periodEndDate;
}
