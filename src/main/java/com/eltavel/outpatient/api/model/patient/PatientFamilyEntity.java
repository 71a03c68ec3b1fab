/*
 * MyBatis-Plus entity for patient_family: a family member record within a tenant, holding a
 * patientId and patientName, with an auto-increment id.
 */
package com.eltavel.outpatient.api.model.patient;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 患者家属
 */
@Data
@TableName("patient_family")
public class PatientFamilyEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer patientId;

    private String patientName;
}
