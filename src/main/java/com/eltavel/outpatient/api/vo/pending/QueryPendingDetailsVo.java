package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 挂账项目详情（out_pending_items）
 */
@Data
public class QueryPendingDetailsVo {
    private Integer id;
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
}
