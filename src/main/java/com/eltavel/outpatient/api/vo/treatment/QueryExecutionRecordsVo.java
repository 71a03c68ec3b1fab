/*
 * Records one execution of a treatment item: which item and visit, how many times it ran on this
 * occasion, who carried it out, when, and any remark.
 */
package com.eltavel.outpatient.api.vo.treatment;

import java.util.Date;

import lombok.Data;

/**
 * 诊疗项目执行记录
 */
@Data
public class QueryExecutionRecordsVo {
    private Integer id;
    private Integer treatmentItemId;
    private String treatmentNo;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private String treatmentName;
    /** 本次执行次数 */
    private Integer executionTimes;
    private String executorName;
    private Date executionTime;
    private String remark;
}
