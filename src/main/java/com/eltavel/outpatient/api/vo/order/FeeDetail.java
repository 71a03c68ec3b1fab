package com.eltavel.outpatient.api.vo.order;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 日结单费用明细
 */
@Data
public class FeeDetail {
    /** 挂号费 */
    private BigDecimal guaHao;

    /** 检验费 */
    private BigDecimal jianYan;

    /** 检查费 */
    private BigDecimal jianCha;
}
