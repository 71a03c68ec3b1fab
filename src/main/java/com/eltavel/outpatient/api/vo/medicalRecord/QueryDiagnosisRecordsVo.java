/*
 * Holds one page of a patient's visit history: paging counters (current, size and total) next to
 * the list of per-visit treatment records.
 */
package com.eltavel.outpatient.api.vo.medicalRecord;

import java.util.List;

import lombok.Data;

/**
 * 患者的诊疗记录（按就诊时间倒序分页）
 */
@Data
public class QueryDiagnosisRecordsVo {
    private Integer patientId;
    /** 就诊次数 */
    private Integer total;
    private Integer current;
    private Integer size;
    private List<QueryDiagnosisTreatmentRecordsVo> records;
}
