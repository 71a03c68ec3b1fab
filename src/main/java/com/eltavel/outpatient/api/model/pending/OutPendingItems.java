/*
 * MyBatis-Plus entity for out_pending_items: a project that amounts can be put on account against,
 * keyed by projectNo and tied to a contracted unit through contractNo and signingName. It keeps
 * its money figures (balance, pending, paid, refunded and actual preferential payment) as
 * BigDecimal, alongside amountUpdateTime, a status and the creator and updater.
 */
package com.eltavel.outpatient.api.model.pending;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 挂账项目
 */
@Data
@TableName("out_pending_items")
public class OutPendingItems {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String projectNo;

    private String projectName;

    private String contractNo;

    private String signingName;

    private Date creationUnitTime;

    private BigDecimal balance;

    private BigDecimal pendingAmount;

    private BigDecimal paymentAmount;

    private BigDecimal refundAmount;

    private BigDecimal actualPreferentialPayment;

    private Date amountUpdateTime;

    private Integer status;

    private Integer createId;

    private String createName;

    private Integer updateId;

    private String updateName;
}
