/*
 * MyBatis-Plus entity for out_pending_repayment: a repayment against a project (projectNo) with
 * its pay order number, payment status, paid and preferentially paid amounts, remark, status, and
 * the checker's review.
 */
package com.eltavel.outpatient.api.model.pending;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 挂账还款记录
 */
@Data
@TableName("out_pending_repayment")
public class OutPendingRepayment {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String projectNo;

    private String payOrderNo;

    private Integer paymentStatus;

    /** 费用项目 JSON */
    private String paymentMethod;

    private BigDecimal actualPayment;

    private BigDecimal actualPreferentialPayment;

    private String remark;

    private Integer status;

    private Integer checkerId;

    private String checkerName;

    private Date checkerTime;

    private Integer createId;

    private String createName;
}
