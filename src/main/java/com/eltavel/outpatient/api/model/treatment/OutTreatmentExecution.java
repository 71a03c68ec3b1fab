/*
 * MyBatis-Plus entity for out_treatment_execution: one execution event of a treatment item,
 * carrying treatmentItemId and treatmentNo. It holds patient and outpatient number, the
 * executionTimes performed, the executor by id and name, the execution time and a remark.
 */
package com.eltavel.outpatient.api.model.treatment;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 诊疗项目执行记录
 */
@Data
@TableName("out_treatment_execution")
public class OutTreatmentExecution {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private Integer tenantId;
    private Integer treatmentItemId;
    private String treatmentNo;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private String treatmentName;
    private Integer executionTimes;
    private Integer executorId;
    private String executorName;
    private Date executionTime;
    private String remark;
}
