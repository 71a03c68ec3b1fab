package com.eltavel.outpatient.api.vo.order;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 日结单合计-再发票
 */
@Data
public class TotalSettlementRes {
    /** 结算笔数合计 */
    private Integer totalCount;

    /** 结算金额合计 */
    private BigDecimal totalAmount;
}
