package com.eltavel.outpatient.api.excel;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 省外异地就医结算汇总导出行（列与省内异地汇总相同）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExcelHsSettlementInfoSummaryByOffsiteSW extends ExcelHsSettlementInfoSummaryByOffsite {
}
