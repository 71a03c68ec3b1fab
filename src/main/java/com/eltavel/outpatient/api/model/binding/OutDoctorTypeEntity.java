/*
 * Maps out_doctor_type, binding a doctor to an outpatient type and a registration type per tenant.
 */
package com.eltavel.outpatient.api.model.binding;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 医生绑定门诊类型
 */
@Data
@TableName("out_doctor_type")
public class OutDoctorTypeEntity {

    /**
     * ASSIGN_ID makes MyBatis-Plus generate the key on insert when it is null and store it in this
     * String, unlike the auto-increment keys elsewhere.
     */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private Integer tenantId;

    /**
     * doctorId is text here but Integer in other entities, so joins need a conversion.
     */
    private String doctorId;

    private String doctorName;

    private String outpatientType;

    private String outpatientTypeName;

    private String regType;

    /**
     * Deletion flag kept as a String; this class defines no values for it.
     */
    private String delFlag;
}
