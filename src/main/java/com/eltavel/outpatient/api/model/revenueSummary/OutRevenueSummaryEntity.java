/*
 * MyBatis-Plus entity for out_revenue_summary: a tenant's revenue amount for one summaryDate and
 * businessName, plus who created it and when. summaryDate is a zero-padded yyyy-MM-dd String, so
 * text order matches date order.
 */
package com.eltavel.outpatient.api.model.revenueSummary;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 门诊营收汇总（按日期、业务名称）
 */
@Data
@TableName("out_revenue_summary")
public class OutRevenueSummaryEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 营收日期 yyyy-MM-dd */
    private String summaryDate;

    /** 业务名称（结账科目） */
    private String businessName;

    /** 金额 */
    private BigDecimal amount;

    private Integer createId;

    private String createName;

    private Date createTime;
}
