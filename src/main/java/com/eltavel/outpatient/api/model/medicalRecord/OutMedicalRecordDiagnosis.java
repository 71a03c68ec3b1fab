/*
 * Maps out_medical_record_diagnosis, where each row holds one diagnosis for a visit: the ICD code,
 * the text and a type split between Chinese and Western medicine.
 */
package com.eltavel.outpatient.api.model.medicalRecord;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 门诊病历诊断
 */
@Data
@TableName("out_medical_record_diagnosis")
public class OutMedicalRecordDiagnosis {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer patientId;

    /**
     * Links the diagnosis to a visit. One visit can have several rows.
     */
    private String outpatientNo;

    /** 1 中医 其他 西医 */
    private Integer diagnosticType;

    /**
     * ICD code kept beside the diagnosis text, not looked up from it here.
     */
    private String icdCode;

    private String diagnosis;
}
