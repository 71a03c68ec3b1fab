package com.eltavel.outpatient.api.vo.inFusionOfFluids;

import lombok.Data;

@Data
public class GetInfusionPageVo {
}
