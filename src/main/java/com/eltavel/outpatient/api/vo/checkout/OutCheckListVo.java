/*
 * Row of the checkout statement list, giving the checkout number, its dates, who checked out, and
 * the total, paid and refunded amounts.
 */
package com.eltavel.outpatient.api.vo.checkout;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 结账单列表
 */
@Data
public class OutCheckListVo {
    private Integer id;

    private String checkoutNo;

    /** 结账日期 */
    private Date checkoutTime;

    /** 生成时间 */
    private Date checkoutCreationTime;

    private Integer checkerId;

    private String checkerName;

    private BigDecimal totalAmount;

    private BigDecimal paymentAmount;

    private BigDecimal refundAmount;
}
