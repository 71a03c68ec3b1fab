/*
 * Maps outpatient_day_settlement, one day-end closing slip per row. Each row records who closed
 * it, the time window covered and the checkout time, all held as Strings. It then holds
 * registration fee splits, the insurance medical total, fund payment, personal account spend and
 * count, and finally the self-pay count and amount. Money is BigDecimal and counts are Integer.
 * This class computes no totals; totalCount and totalAmount are stored as given.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 门诊日结单
 */
@Data
@TableName("outpatient_day_settlement")
public class OutpatientDaySettlementEntity {

    /**
     * Database auto-increment key, separate from the slip number no.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 日结单号 */
    private String no;

    /** 结账人 */
    private Integer checkerId;

    /**
     * Name kept beside checkerId so the slip shows the closer without a user lookup here.
     */
    private String checkerName;

    /** 结算区间开始时间 */
    private String startTime;

    /** 结算区间结束时间 */
    private String endTime;

    /** 结账时间 */
    private String checkoutTime;

    /** 挂号费 */
    private BigDecimal guaHao1;

    /** 检验费 */
    private BigDecimal jianYan1;

    /** 检查费 */
    private BigDecimal jianCha1;

    /** 挂号-其他 */
    private BigDecimal regOther;

    /** 挂号-自费 */
    private BigDecimal regPayCost;

    /** 挂号-公费 */
    private BigDecimal regPubCost;

    /** 挂号-工伤 */
    private BigDecimal regIndustrialInjuryCost;

    /** 医保：医疗费总额 */
    private BigDecimal medfeeSumamt;

    /** 医保：基金支付总额 */
    private BigDecimal fundPaySumamt;

    /** 医保：个人账户支出 */
    private BigDecimal acctPay;

    /** 医保：结算笔数 */
    private Integer fixmedinsSetlCnt;

    /** 自费结算笔数 */
    private Integer selfCount;

    /** 自费结算金额 */
    private BigDecimal selfAmount;

    /** 结算笔数合计 */
    private Integer totalCount;

    /** 结算金额合计 */
    private BigDecimal totalAmount;
}
