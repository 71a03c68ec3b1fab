package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 医保结算合计（对总账）
 */
@Data
public class TotalHsSettlmentRes {
    /** 险种类型 */
    private String insutype;

    /** 医疗费用总额 */
    private BigDecimal medfeeSumamt;

    /** 基金支付总额 */
    private BigDecimal fundPaySumamt;

    /** 个人账户支付金额 */
    private BigDecimal acctPay;

    /** 定点医药机构结算笔数 */
    private Integer fixmedinsSetlCnt;
}
