/*
 * Maps outpatient_history, a flat per-tenant record of past visits held mostly as text. It covers
 * patient details, department and physician names, the visit time, the spend, two diagnosis code
 * and name pairs, and history fields such as complaints, present, past and allergy history.
 */
package com.eltavel.outpatient.api.model.history;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;

/**
 * 门诊历史就诊记录
 */
@Data
@TableName("outpatient_history")
public class OutpatientHistoryEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String medicalRecordNo;

    private String name;

    private String phone;

    private String sexName;

    /**
     * Age is text, not a number or a birth date.
     */
    private String age;

    private String idCard;

    private String visitDepartment;

    private String visitPhysician;

    private Date visitTime;

    /**
     * Amount is stored as text, so sums need parsing, and a non-numeric value makes new BigDecimal
     * throw NumberFormatException.
     */
    private String spendAmount;

    /**
     * Two fixed diagnosis slots; a third diagnosis has no column.
     */
    private String diagnosCodeOne;

    private String diagnosNameOne;

    private String diagnosCodeTwo;

    private String diagnosNameTwo;

    private String dispose;

    private String statusName;

    private String personInsuranceCode;

    private String career;

    private String complaints;

    private String presentHistory;

    private String pastHistory;

    private String allergyHistory;

    private String physical;

    private String marriageHistory;

    private String address;

    private String narrator;

    private String allergy;

    private String remarks;
}
