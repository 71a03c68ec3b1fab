/*
 * Maps rows of out_icd_item, the per-tenant ICD dictionary. Each row has a code, a name, a pinyin
 * form of the name, diagnosis and insurance types, a status byte and two timestamps.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * icd code 字典
 */
@Data
@TableName("out_icd_item")
public class OutIcdItem {

    /**
     * The database fills this on insert through auto-increment, so new objects leave it null.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String icdCode;

    private String icdName;

    /**
     * Kept as its own column beside icdName rather than derived from it here.
     */
    private String icdNamePinyin;

    /** 诊断类型 */
    private String diagnosticType;

    /** 医保诊断类型 */
    private String medicalInsuranceDiagnosisType;

    /** 状态 1正常 0删除 */
    private Byte status;

    private Date createTime;

    private Date updateTime;
}
