package com.eltavel.outpatient.api.hsModel.request;

import lombok.Data;

/**
 * 【5203】结算信息查询 / 【5204】费用明细查询 入参
 */
@Data
public class GetSettlementInfoRequest {

    /** 租户 */
    private Integer tenantId;

    /** 签到编号 */
    private String sign_no;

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

    /** 就诊ID */
    private String mdtrt_id;

    /** 结算ID */
    private String setl_id;
}
