package com.eltavel.outpatient.api.vo.order;

import lombok.Data;

/**
 * 日结单合计-再发票
 */
@Data
public class TotalSettlementRes {
}
