package com.eltavel.outpatient.api.vo.order;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 日结单合计-自费
 */
@Data
public class SelfSettlementRes {
    /** 自费结算笔数 */
    private Integer selfCount;

    /** 自费结算金额 */
    private BigDecimal selfAmount;
}
