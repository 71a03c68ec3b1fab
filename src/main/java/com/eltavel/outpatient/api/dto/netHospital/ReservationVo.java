/*
 * One reservation-history row: id, patient name and phone, department and outpatient type names,
 * schedule date, time slot and number, and the status with its display name.
 */
package com.eltavel.outpatient.api.dto.netHospital;

import lombok.Data;

/**
 * 挂号（预约）历史记录
 */
@Data
public class ReservationVo {
    private Integer id;

    private String patientName;

    private String phone;

    private String deptName;

    private String outpatientTypeName;

    /** 预约日期 */
    private String scheduleDate;

    /** 预约时段 */
    private String scheduleTimeDetail;

    /** 预约序号 */
    private Integer scheduleNo;

    /** 预约状态 */
    private Integer status;

    /** 预约状态名称 */
    private String statusName;
}
