/*
 * Summarizes one diagnosis across a patient's history by counting how often it was given and
 * pointing at the most recent visit that gave it.
 */
package com.eltavel.outpatient.api.vo.medicalRecord;

import lombok.Data;

/**
 * 患者历史诊断（按诊断汇总）
 */
@Data
public class QueryHistoricalDiagnosisVo {
    /** 1 中医 其他 西医 */
    private Integer diagnosticType;
    private String icdCode;
    private String diagnosis;
    /** 诊断次数 */
    private Integer times;
    /** 最近一次诊断的门诊号 */
    private String lastOutpatientNo;
}
