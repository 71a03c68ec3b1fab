/*
 * Maps out_patient_health_record, a per-patient health file. Six history sections (disease,
 * surgery, allergy, family, smoking, drinking) are each stored as a JSON string, with create and
 * update audit fields.
 */
package com.eltavel.outpatient.api.model.medicalRecord;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;

/**
 * 患者健康档案
 */
@Data
@TableName("out_patient_health_record")
public class OutPatientHealthRecord {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * Patient id with name, card and record number copies. The JSON sections are parsed elsewhere,
     * as this class keeps them as raw strings.
     */
    private Integer patientId;

    private String patientName;

    private String patientCardNo;

    private String medicalRecordNo;

    /** JSON */
    private String diseaseHistory;

    /** JSON */
    private String surgicalHistory;

    /** JSON */
    private String allergyHistory;

    /** JSON */
    private String familyHistory;

    /** JSON */
    private String smokingHistory;

    /** JSON */
    private String drinkingHistroy;

    /**
     * Audit pairs of id, name and time for creation and last update.
     */
    private Integer createId;

    private String createName;

    private Date createTime;

    private Integer updateId;

    private String updateName;

    private Date updateTime;
}
