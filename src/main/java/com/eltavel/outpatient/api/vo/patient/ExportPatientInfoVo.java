package com.eltavel.outpatient.api.vo.patient;

import lombok.Data;

@Data
public class ExportPatientInfoVo {
}
