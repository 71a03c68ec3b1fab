/*
 * MyBatis-Plus entity for the patient table: a tenant's patient with identity, contact and address
 * fields, insurance data kept as a JSON string in insuinfo, and a chronic disease code and name.
 * The fields after chronicDisease are not columns; they let the same object also carry image URLs,
 * family members, current and size values, a message, payments and prescriptions.
 */
package com.eltavel.outpatient.api.model.patient;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.vo.prescription.WesternMedicinePrescriptionsVo;

import lombok.Data;

import java.util.List;

/**
 * 患者档案
 */
@Data
@TableName("patient")
public class PatientEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String medicalRecordNo;

    private String name;

    private String namePinyin;

    private String sex;

    private Integer age;

    private String birthday;

    private String cardType;

    private String cardNo;

    private String phone;

    private String address;

    private String addressDetail;

    private String contactsAddress;

    private String contactsAddressDetail;

    private String workAddress;

    private String workAddressDetail;

    private String remark;

    private String psnNo;

    /** JSON */
    private String insuinfo;

    private String chronicDiseaseCode;

    private String chronicDisease;

    /**
     * Everything from here down is marked exist = false. MyBatis-Plus leaves these fields out of
     * SQL, so the generic mapper methods never save or load them, and they stay null unless code
     * sets them.
     */
    @TableField(exist = false)
    private String imgUrls;

    @TableField(exist = false)
    private List<PatientFamilyEntity> patientFamilyList;

    @TableField(exist = false)
    private Integer current;

    @TableField(exist = false)
    private Integer size;

    @TableField(exist = false)
    private String msg;

    @TableField(exist = false)
    private List<OutOrderPayment> paymentList;

    @TableField(exist = false)
    private List<WesternMedicinePrescriptionsVo> prescriptionsList;
}
