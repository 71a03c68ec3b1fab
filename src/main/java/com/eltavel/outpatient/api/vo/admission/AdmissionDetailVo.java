package com.eltavel.outpatient.api.vo.admission;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 挂号登记详情：挂号信息及患者档案信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AdmissionDetailVo extends AdmissionPatientVo {
    /** 出生日期 */
    private String birthday;

    /** 证件类型 */
    private String patientCardType;

    /** 地址 */
    private String address;

    /** 详细地址 */
    private String addressDetail;

    /** 参保区划 */
    private String insuplcAdmdvs;
}
