/*
 * MyBatis-Plus entity for out_skin_records: a skin test tied to a prescribed drug through
 * prescriptionDrugId. It holds drug number and name, test status and result text, remark, record
 * status, the operator and verifier by id and name, and the update time.
 */
package com.eltavel.outpatient.api.model.prescription;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;

/**
 * 皮试记录
 */
@Data
@TableName("out_skin_records")
public class OutSkinRecords {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer prescriptionDrugId;

    private String drugNo;

    private String drugName;

    private Integer skinTestStatus;

    private String skinTestResult;

    private String skinRemark;

    private Integer status;

    private Integer operatorId;

    private String operatorName;

    private Integer verifierId;

    private String verifierName;

    private Date updateTime;
}
