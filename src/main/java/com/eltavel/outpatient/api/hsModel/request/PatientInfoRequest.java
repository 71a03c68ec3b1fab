package com.eltavel.outpatient.api.hsModel.request;

import lombok.Data;

/**
 * 【1101】人员信息获取 入参
 */
@Data
public class PatientInfoRequest {

    /** 租户 */
    private Integer tenantId;

    /** 经办人 */
    private String opter;

    /** 经办人姓名 */
    private String opter_name;

    /** 经办人类别 */
    private String opter_type;

    /** 参保地医保区划 */
    private String insuplc_admdvs;

    /** 就诊凭证类型 */
    private String mdtrt_cert_type;

    /** 就诊凭证编号 */
    private String mdtrt_cert_no;

    /** 卡识别码 */
    private String card_sn;

    /** 人员证件类型 */
    private String psn_cert_type;

    /** 证件号码 */
    private String certno;

    /** 人员姓名 */
    private String psn_name;
}
