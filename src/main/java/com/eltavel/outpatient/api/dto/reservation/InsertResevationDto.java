package com.eltavel.outpatient.api.dto.reservation;

import lombok.Data;

/**
 * 预约新增参数
 */
@Data
public class InsertResevationDto {

    /** 租户ID */
    private Integer tenantId;

    /** 号源明细ID */
    private Integer scheduleRecordDetailId;

    /** 预约时段 */
    private String scheduleTimeDetail;

    /** 科室名称 */
    private String deptName;

    /** 门诊类型编码 */
    private String outpatientType;

    /** 预约来源（如 窗口、电话、H5） */
    private String reservationSource;

    /** 门诊类型名称 */
    private String outpatientTypeName;

    /** 患者姓名 */
    private String patientName;

    /** 联系电话 */
    private String phone;

    /** 性别 */
    private String sex;

    /** 证件类型 */
    private String patientCardType;

    /** 证件号码 */
    private String patientCardNo;

    /** 年龄 */
    private Integer age;

    /** 出生日期 */
    private String birthday;

    /** 患者备注 */
    private String patientRemark;

    /** 地址 */
    private String address;

    /** 详细地址 */
    private String addressDetail;
}
