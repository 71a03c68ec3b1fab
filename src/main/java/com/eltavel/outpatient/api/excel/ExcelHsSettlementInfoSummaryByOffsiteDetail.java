package com.eltavel.outpatient.api.excel;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 省内异地就医结算明细导出行（列与门诊结算明细相同）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExcelHsSettlementInfoSummaryByOffsiteDetail extends ExcelHsSettlementInfoNew {
}
