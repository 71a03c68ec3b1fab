/*
 * Row of out_etube_patient_dossier linking a local patient id to the external platform's patient
 * code, studio, doctor and invite code. It also stores a medical record number, home and company
 * addresses, and a remark.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * E+ 专家工作室患者档案
 */
@Data
@TableName("out_etube_patient_dossier")
public class OutEtubePatientDossierEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer patientId;

    /** 患者系统编码 */
    private String patientCode;

    /** 工作室编码 */
    private String studioCode;

    private String doctorCode;

    /** 邀请码 */
    private String inviteCode;

    private String medicalRecordNo;

    private String familyAddress;

    private String companyAddress;

    private String patientRemark;
}
