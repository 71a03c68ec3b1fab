package com.eltavel.outpatient.api.dto.patient;

import lombok.Data;

/**
 * 医保患者信息查询参数
 */
@Data
public class HsPatientInfoDto {

    /** 租户ID */
    private Integer tenantId;

    /** 门诊号 */
    private String outpatientNo;

    /** 就诊凭证类型 */
    private String mdtrtCertType;

    /** 就诊凭证编号 */
    private String mdtrtCertNo;

    /** 证件类型 */
    private String cardType;

    /** 证件号码 */
    private String cardNo;

    /** 卡识别码 */
    private String cardSn;

    /** 人员姓名 */
    private String name;

    /** 参保地医保区划 */
    private String insuplcAdmdvs;

    /** 医疗类别 */
    private String medType;

    /** 经办人ID */
    private Integer opter;

    /** 经办人姓名 */
    private String opterName;
}
