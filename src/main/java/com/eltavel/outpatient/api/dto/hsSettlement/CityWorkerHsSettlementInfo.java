package com.eltavel.outpatient.api.dto.hsSettlement;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 市医保职工明细导出行（与医保月结算详情同列）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CityWorkerHsSettlementInfo extends ExcelHsSettlementInfo {
}
