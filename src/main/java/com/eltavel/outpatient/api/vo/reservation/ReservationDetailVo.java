/*
 * Holds the full details of one reservation: the booking itself, the patient's identity, contact
 * and address, and the schedule slot it occupies. Every date and time here is a String, so no
 * formatting or parsing happens in this class. Both the outpatient type code and its display name
 * are kept.
 */
package com.eltavel.outpatient.api.vo.reservation;

import lombok.Data;

/**
 * 预约详情
 */
@Data
public class ReservationDetailVo {
    /** 预约id */
    private Integer id;

    /**
     * tenantId is carried so that the reservation can be tied back to its tenant, matching the
     * tenantId filter the mappers take.
     */
    private Integer tenantId;

    private Integer patientId;

    private String patientName;

    private String phone;

    /** 病历号 */
    private String medicalRecordNo;

    private String deptName;

    /** 门诊类型编码 */
    private String outpatientType;

    /** 号源明细ID */
    private Integer scheduleRecordDetailId;

    /** 预约日期 */
    private String scheduleDate;

    /** 预约时段 */
    private String scheduleTimeDetail;

    /** 预约序号 */
    private Integer scheduleNo;

    /** 预约状态 */
    private Integer status;

    /** 预约来源 */
    private String reservationSource;

    /** 地址 */
    private String address;

    /** 详细地址 */
    private String addressDetail;

    /** 年龄 */
    private Integer age;

    /** 出生日期 */
    private String birthday;

    /** 性别 */
    private String sex;

    /** 患者备注 */
    private String patientRemark;

    /** 证件类型 */
    private String patientCardType;

    /** 开始时间 */
    private String startTime;

    /** 结束时间 */
    private String endTime;

    /** 排班时间段 */
    private String scheduleTimeRange;

    /** 门诊类型名称 */
    private String outpatientTypeName;

    /** 挂号类型 */
    private String regType;
}
