/*
 * MyBatis-Plus entity for out_prescription_record: a log entry for one action on a prescription
 * (prescriptionNo). It stores description, remark and result text, the operator and the inspect
 * person each as id plus name, and the operation time.
 */
package com.eltavel.outpatient.api.model.prescription;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;

/**
 * 处方操作记录
 */
@Data
@TableName("out_prescription_record")
public class OutPrescriptionRecord {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String prescriptionNo;

    private String operationDescription;

    private String operationRemark;

    private String operationResult;

    private Integer operatorId;

    private String operator;

    private Integer inspectId;

    private String inspect;

    private Date operationTime;
}
