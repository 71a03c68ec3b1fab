package com.eltavel.outpatient.api.vo.checkout;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 待结账信息
 */
@Data
public class QueryPendingAccountsVo {
    /** 结账日期 */
    private String closingDate;

    /** 结算科目合计 */
    private BigDecimal settlementAmount;

    /** 支付方式合计 */
    private BigDecimal paymentMethodAmount;

    /** 结算科目 */
    private List<ProjectVo> settlementAccount;

    /** 支付方式 */
    private List<ProjectVo> paymentMethod;

    /** 结账单号 */
    private String checkoutNo;

    /** 结账人 */
    private String checkerName;
}
