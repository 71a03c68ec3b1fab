package com.eltavel.outpatient.api.vo.medicalRecord;

import lombok.Data;

@Data
public class QueryOutpatientPrintingDataVo {
}
