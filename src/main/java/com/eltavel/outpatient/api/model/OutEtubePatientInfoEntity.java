/*
 * Row of out_etube_patient_info holding the external platform's user profile for a local patient:
 * patient code, name, phone, ID card, sex, age and birthday.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * E+ 专家工作室患者用户信息
 */
@Data
@TableName("out_etube_patient_info")
public class OutEtubePatientInfoEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer patientId;

    /** 患者系统编码 */
    private String patientCode;

    private String userName;

    private String mobilePhone;

    private String idCard;

    /** 性别 0女 1男 */
    private Integer sex;

    private Integer age;

    /**
     * Birthday is a string and age is a separate Integer; this class does not keep the two
     * consistent.
     */
    private String birthday;
}
