package com.eltavel.outpatient.api.dto.hsSettlement;

import lombok.Data;

@Data
public class CityWorkerHsSettlementInfo {
}
