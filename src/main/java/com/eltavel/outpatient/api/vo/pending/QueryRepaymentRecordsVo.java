/*
 * Records one repayment or refund against a pending-account project: the payment methods used, as
 * a list of FeeItems, the signed amount paid, the discount and who processed it. FeeItems is used
 * without an import, so it resolves to this same package.
 */
package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 欠费还款记录
 */
@Data
public class QueryRepaymentRecordsVo {
    private Integer id;
    private String projectNo;
    private String payOrderNo;
    /** 20 收费 30 退费 */
    private Integer paymentStatus;
    /** 支付方式 */
    private List<FeeItems> paymentMethod;
    /** 实付金额（退费为负） */
    private BigDecimal actualPayment;
    private BigDecimal actualPreferentialPayment;
    private String remark;
    private String checkerName;
    private Date checkerTime;
}
