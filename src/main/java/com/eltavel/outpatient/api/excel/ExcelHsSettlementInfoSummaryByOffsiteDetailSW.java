package com.eltavel.outpatient.api.excel;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 省外异地就医结算明细导出行（列与省内异地明细相同）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExcelHsSettlementInfoSummaryByOffsiteDetailSW extends ExcelHsSettlementInfoSummaryByOffsiteDetail {
}
