/*
 * Maps out_doctor_regfee, linking a doctor to an outpatient type per tenant, with a first-visit or
 * follow-up tag.
 */
package com.eltavel.outpatient.api.model.doctorRegFee;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;

import lombok.Data;

/**
 * 医生挂号费（医生与门诊类型关系）
 */
@Data
@TableName("out_doctor_regfee")
public class OutDoctorRegfeeEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer doctorId;

    /**
     * Id of the linked outpatient type. The object for it sits in outpatientType.
     */
    private Integer outpatientTypeId;

    /** 初诊/复诊标签 */
    private String visitFlag;

    private Integer createId;

    private String createName;

    /**
     * Not a column: MyBatis-Plus never fills it, so after a plain select it stays null until set.
     */
    @TableField(exist = false)
    private OutpatientTypeEntity outpatientType;
}
