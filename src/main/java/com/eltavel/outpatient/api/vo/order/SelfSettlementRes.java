package com.eltavel.outpatient.api.vo.order;

import lombok.Data;

/**
 * 日结单合计-自费
 */
@Data
public class SelfSettlementRes {
}
