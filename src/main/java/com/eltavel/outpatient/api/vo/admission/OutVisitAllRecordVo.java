package com.eltavel.outpatient.api.vo.admission;

import lombok.Data;

@Data
public class OutVisitAllRecordVo {
}
