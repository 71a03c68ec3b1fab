package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 签约单位下的挂账项目（out_pending_items）
 */
@Data
public class QueryPendingItemsVo {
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
