package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 医保结算趋势（按日）
 */
@Data
public class TendencyVo {
    /** 符合结算笔数 */
    private BigDecimal hsCount;

    /** 基金支付总额 */
    private BigDecimal fundPaySumamt;

    /** 个账支付金额 */
    private BigDecimal acctPay;

    /** 医疗费用总额 */
    private BigDecimal medfeeSumamt;
}
