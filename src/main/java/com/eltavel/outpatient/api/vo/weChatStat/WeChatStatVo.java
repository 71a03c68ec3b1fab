package com.eltavel.outpatient.api.vo.weChatStat;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 微信管理统计结果：一行一个统计项（科室、门诊类型、状态、费用类型……）
 */
@Data
public class WeChatStatVo {
    /** 统计项名称（科室名、科室id、状态、费用类型等） */
    private String name;
    /** 次级分类名称（如门诊类型名称） */
    private String typeName;
    /** 本期人数/次数 */
    private Integer count;
    /** 同期（去年同期）人数/次数 */
    private Integer lastCount;
    /** 本期金额 */
    private BigDecimal amount;
    /** 同期（去年同期）金额 */
    private BigDecimal lastAmount;
    /** 上一周期金额 */
    private BigDecimal periodAmount;
}
