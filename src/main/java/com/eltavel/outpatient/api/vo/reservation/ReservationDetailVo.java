package com.eltavel.outpatient.api.vo.reservation;

import lombok.Data;

/**
 * 预约详情
 */
@Data
public class ReservationDetailVo {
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
