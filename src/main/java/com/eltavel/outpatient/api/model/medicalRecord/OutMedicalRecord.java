package com.eltavel.outpatient.api.model.medicalRecord;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 门诊病历
 */
@Data
@TableName("out_medical_record")
public class OutMedicalRecord {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer patientId;

    private String patientName;

    private String patientCardNo;

    private String medicalRecordNo;

    private String sourceHospital;

    private String type;

    private String recordType;

    private String recordContent;

    private String status;

    private Integer createId;

    private String createName;
}
