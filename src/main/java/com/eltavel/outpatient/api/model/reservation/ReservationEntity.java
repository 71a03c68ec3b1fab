/*
 * MyBatis-Plus entity for reservation: a patient's booking against one schedule detail
 * (scheduleRecordDetailId). It holds the patient's name, phone and record number stored on the
 * row, department and outpatient type, schedule date, time detail and number, a status, cancel
 * time, source and registration time.
 */
package com.eltavel.outpatient.api.model.reservation;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;

/**
 * 预约登记
 */
@Data
@TableName("reservation")
public class ReservationEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer patientId;

    private String patientName;

    private String phone;

    private String medicalRecordNo;

    private String deptName;

    private String outpatientType;

    private String outpatientTypeName;

    private Integer scheduleRecordDetailId;

    /**
     * scheduleDate is a String, unlike the Date fields cancelTime and createTime, so compare it as
     * text.
     */
    private String scheduleDate;

    private String scheduleTimeDetail;

    private Integer scheduleNo;

    private Integer status;

    private Date cancelTime;

    /** 预约来源（如 窗口、电话、H5） */
    private String reservationSource;

    /** 预约登记时间 */
    private Date createTime;
}
