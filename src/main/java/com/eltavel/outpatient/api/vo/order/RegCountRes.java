package com.eltavel.outpatient.api.vo.order;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 日结单挂号人数及收费
 */
@Data
public class RegCountRes {
    /** 其他 */
    private BigDecimal other;

    /** 自费 */
    private BigDecimal payCost;

    /** 公费 */
    private BigDecimal pubCost;

    /** 工伤 */
    private BigDecimal industrialInjuryCost;
}
