/*
 * Settlement summary whose snake_case fields yield Lombok accessors such as getSetl_id. It holds
 * person and visit identities, insurance and clearing codes, the medical fee total, the amounts
 * paid by funds, account and cash, the balance, and detail and status strings.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 结算信息
 */
@Data
public class setlinfo {
    private Integer tenantId;

    private String setl_id;

    private String mdtrt_id;

    private String psn_no;

    private String psn_name;

    private String certno;

    /** 险种类型 */
    private String insutype;

    /** 医疗类别 */
    private String med_type;

    /** 清算类别 */
    private String clr_type;

    /** 清算经办机构 */
    private String clr_optins;

    private String setl_time;

    private BigDecimal medfee_sumamt;

    /** 全自费金额 */
    private BigDecimal fulamt_ownpay_amt;

    /** 符合政策范围金额 */
    private BigDecimal inscp_scp_amt;

    private BigDecimal fund_pay_sumamt;

    /** 统筹基金支出 */
    private BigDecimal hifp_pay;

    /** 大病保险支出 */
    private BigDecimal hifmi_pay;

    /** 公务员医疗补助 */
    private BigDecimal cvlserv_pay;

    /** 医疗救助支出 */
    private BigDecimal maf_pay;

    /** 其他基金支出 */
    private BigDecimal oth_pay;

    private BigDecimal acct_pay;

    /** 个人账户共济支出 */
    private BigDecimal acct_mulaid_pay;

    private BigDecimal psn_cash_pay;

    /** 余额 */
    private BigDecimal balc;

    private String mdtrt_cert_type;

    private String insuplc_admdvs;

    /**
     * setlDetail and settlmentStatus are camelCase unlike the other fields, so their accessors are
     * getSetlDetail and getSettlmentStatus.
     */
    private String setlDetail;

    private String settlmentStatus;
}
