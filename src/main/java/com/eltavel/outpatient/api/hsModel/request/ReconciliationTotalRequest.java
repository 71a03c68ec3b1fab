package com.eltavel.outpatient.api.hsModel.request;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 【3201】医药机构费用结算对总账 入参
 */
@Data
public class ReconciliationTotalRequest {

    /** 租户 */
    private Integer tenantId;

    /** 经办人 */
    private String opter;

    /** 经办人姓名 */
    private String opter_name;

    /** 经办人类别 */
    private String opter_type;

    /** 险种 */
    private String insutype;

    /** 清算类别 */
    private String clr_type;

    /** 结算经办机构 */
    private String setl_optins;

    /** 对账开始日期 */
    private String stmt_begndate;

    /** 对账结束日期 */
    private String stmt_enddate;

    /** 医疗费总额 */
    private BigDecimal medfee_sumamt;

    /** 基金支付总额 */
    private BigDecimal fund_pay_sumamt;

    /** 个人账户支付金额 */
    private BigDecimal acct_pay;

    /** 定点医药机构结算笔数 */
    private Integer fixmedins_setl_cnt;
}
