/*
 * Row of the insurance settlement report. It pairs this system's payment data (patient, visit and
 * order numbers, amount, cashier) with the insurance-side identifiers, region, insurance type and
 * fund breakdown of the settlement, plus the upload state of its settlement list.
 */
package com.eltavel.outpatient.api.vo.hsSettlement;

import java.math.BigDecimal;
import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFormat;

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

    /** 门诊号 */
    private String outpatientNo;

    /** 支付单号 */
    private String payOrderNo;

    /** 结算方式 */
    private Integer settlementMethod;

    /** 支付金额 */
    private BigDecimal amount;

    /** 统筹（公费）金额 */
    private BigDecimal pubCost;

    /**
     * Serialized as yyyy-MM-dd HH:mm:ss in GMT+8 whatever the server's time zone is.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date paymentTime;

    /** 收费员 */
    private String checkerName;

    /** 人员编号 */
    private String psnNo;

    /** 就诊ID */
    private String mdtrtId;

    /** 结算ID */
    private String setlId;

    /** 参保地医保区划 */
    private String insuplcAdmdvs;

    /** 险种类型 */
    private String insutype;

    /** 医疗费总额 */
    private BigDecimal medfeeSumamt;

    /** 基金支付总额 */
    private BigDecimal fundPaySumamt;

    /** 个人账户支出 */
    private BigDecimal acctPay;

    /** 个人现金支出 */
    private BigDecimal psnCashPay;

    /** 结算清单上传状态（1 成功，2 失败） */
    private String uploadStatus;
}
