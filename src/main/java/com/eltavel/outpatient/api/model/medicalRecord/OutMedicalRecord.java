/*
 * Maps out_medical_record, which holds two kinds of rows told apart by type. The outpatient record
 * holds chief complaint, history, examinations, advice and a handling opinion. The course record
 * holds recordType and recordContent. Every row carries patient, department and doctor ids with
 * name copies, a status string and create and update audit fields.
 */
package com.eltavel.outpatient.api.model.medicalRecord;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 门诊病历：type "1" 门诊病历（每个门诊号一条），"2" 病程记录（每个患者多条）
 */
@Data
@TableName("out_medical_record")
public class OutMedicalRecord {
    /**
     * Auto-increment key, separate from outpatientNo, which can be empty for course records.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    private Integer tenantId;
    /** 门诊号（门诊病历必有；病程记录可空） */
    private String outpatientNo;
    /**
     * For course records without an outpatient number, patientId is the field that ties the rows
     * to a person.
     */
    private Integer patientId;
    private String patientName;
    private String patientCardNo;
    /**
     * Patient card and record numbers are copied onto each row.
     */
    private String medicalRecordNo;
    /** 处方来源医院 */
    private String sourceHospital;
    /** OutMedicalRecordTypeEnum */
    private String type;
    /** 病程记录类型 */
    private String recordType;
    /** 病程记录内容 */
    private String recordContent;
    /** 1 正常 0 作废 */
    private String status;
    /**
     * Department and doctor ids sit beside copies of their names.
     */
    private Integer deptId;
    private String deptName;
    private Integer doctorId;
    private String doctorName;
    /** 主诉 */
    private String chiefComplaint;
    /** 现病史 */
    private String presentIllness;
    /** 既往史 */
    private String pastHistory;
    /** 过敏史 */
    private String allergyHistory;
    /** 体格检查 */
    private String physicalExamination;
    /** 辅助检查 */
    private String auxiliaryExamination;
    /** 处理意见 */
    private String handlingOpinion;
    /** 医嘱 */
    private String medicalAdvice;
    /**
     * Audit fields, filled separately for creation and last update.
     */
    private Integer createId;
    private String createName;
    private Date createTime;
    private Integer updateId;
    private String updateName;
    private Date updateTime;
}
