package com.eltavel.outpatient.api.vo.hsSettlement;

import lombok.Data;

/**
 * 医保结算列表
 */
@Data
public class HsSettlementReportListVo {
    /** 患者姓名 */
    private String patientName;

    /** 证件号码 */
    private String patientCardNo;
}
