/*
 * Maps admission, one outpatient registration per row. Each row holds patient, department and
 * doctor ids with copies of their names, the outpatient type code and name, the registration fee,
 * the insured region and timestamps. status is an Integer whose values this class does not define.
 */
package com.eltavel.outpatient.api.model.admission;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 门诊挂号登记
 */
@Data
@TableName("admission")
public class AdmissionEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 门诊号 */
    private String outpatientNo;

    /**
     * Order number stored with the registration, separate from outpatientNo.
     */
    private String orderNo;

    private Integer patientId;

    private String patientName;

    private String patientCardNo;

    private String phone;

    /**
     * Ids sit beside deptName and doctorName copies, so a renamed department keeps its old name on
     * past rows.
     */
    private Integer deptId;

    private Integer doctorId;

    /** 病历号 */
    private String medicalRecordNo;

    /** 科室名称 */
    private String deptName;

    /** 医生姓名 */
    private String doctorName;

    /** 门诊类型编码 */
    private String outpatientType;

    /** 挂号费 */
    private BigDecimal regFee;

    private String outpatientTypeName;

    /** 参保区划 */
    private String insuplcAdmdvs;

    private Integer status;

    /**
     * visitTime is held apart from createTime, so the visit moment and the record's creation
     * moment can differ.
     */
    private Date visitTime;

    private Date createTime;

    private Integer updateId;

    private String updateName;

    private Date updateTime;
}
