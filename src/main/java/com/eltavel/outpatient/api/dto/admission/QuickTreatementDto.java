package com.eltavel.outpatient.api.dto.admission;

import lombok.Data;

/**
 * 快速接诊参数（挂号登记、自助机建档、H5 预约挂号共用）
 */
@Data
public class QuickTreatementDto {
    private Integer tenantId;

    private Integer operatorId;

    private String operatorName;

    /** 患者ID（已建档患者） */
    private Integer patientId;

    /** 患者姓名 */
    private String patientName;

    /** 性别 1男 2女 */
    private String sex;

    /** 年龄 */
    private Integer age;

    /** 出生日期 */
    private String birthday;

    /** 证件类型 */
    private String patientCardType;

    /** 证件号码 */
    private String patientCardNo;

    /** 联系电话 */
    private String phone;

    /** 地址 */
    private String address;

    /** 详细地址 */
    private String addressDetail;

    /** 科室id */
    private Integer deptId;

    /** 科室名称 */
    private String deptName;

    /** 医生id */
    private Integer doctorId;

    /** 医生姓名 */
    private String doctorName;

    /** 门诊类型编码 */
    private String outpatientType;

    /** 参保区划 */
    private String insuplcAdmdvs;

    /** 预约记录id（凭预约挂号时） */
    private Integer reservationId;
}
