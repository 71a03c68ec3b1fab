/*
 * Represents one pending-account project under a contracted unit. It carries the unit's code and
 * name and the running money figures: balance, pending, repaid, refunded and actual discount
 * amounts. It also holds the time those figures last changed and an enabled or disabled status.
 */
package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 签约单位下的挂账项目（out_pending_items）
 */
@Data
public class QueryPendingItemsVo {
    private Integer id;
    /** 项目编码 */
    private String projectNo;
    /** 项目名称 */
    private String projectName;
    /** 签约单位编码 */
    private String contractNo;
    /** 签约单位名称 */
    private String signingName;
    /** 单位建立时间 */
    private Date creationUnitTime;
    /** 余额 */
    private BigDecimal balance;
    /** 挂账金额 */
    private BigDecimal pendingAmount;
    /** 还款金额 */
    private BigDecimal paymentAmount;
    /** 退款金额 */
    private BigDecimal refundAmount;
    /** 实际优惠金额 */
    private BigDecimal actualPreferentialPayment;
    /** 金额变更时间 */
    private Date amountUpdateTime;
    /** 状态 1 正常 2 禁用 */
    private Integer status;
}
