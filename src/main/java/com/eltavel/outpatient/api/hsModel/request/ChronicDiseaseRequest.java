package com.eltavel.outpatient.api.hsModel.request;

import lombok.Data;

/**
 * 【9903】门慢门特认定资格信息查询 入参（经办信息由人员信息入参拷贝）
 */
@Data
public class ChronicDiseaseRequest {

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

    /** 人员编号 */
    private String psn_no;

    /** 证件类型 */
    private String cert_type;

    /** 证件号码 */
    private String certno;

    /** 就诊凭证编号 */
    private String mdtrt_cert_no;
}
