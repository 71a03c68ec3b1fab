/*
 * Maps hs_settlement_info, one medical insurance settlement per row. Each row holds the
 * settlement, visit and person ids, the insurance and medical types, the settlement time, and
 * BigDecimal amounts for the fee total, self-pay, in-scope, fund, pool, account, cash, balance and
 * other payers. Most fields use underscored names such as setl_id, unlike the camelCase tenantId
 * and settlmentStatus. feeDetail is not a column.
 */
package com.eltavel.outpatient.api.model.hsSettlement;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 医保结算信息
 */
@Data
@TableName("hs_settlement_info")
public class HsSettlementInfoEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /**
     * Settlement id; OutHsSettlementInfoDetaiEntity rows carry the same value in setlId.
     */
    private String setl_id;

    private String mdtrt_id;

    private String psn_no;

    private String psn_name;

    private String certno;

    private String insuplc_admdvs;

    /** 险种类型 */
    private String insutype;

    /** 医疗类别 */
    private String med_type;

    /** 清算类别 */
    private String clr_type;

    /** 就诊凭证类型（01 电子凭证，02 身份证，03 社保卡） */
    private String mdtrt_cert_type;

    /** 1 结算，2 冲销（医疗费总额不大于 0） */
    private String settlmentStatus;

    /**
     * Settlement time held as a String, unlike create_time, which is a Date.
     */
    private String setl_time;

    /**
     * Fee total. A value of zero or less, such as -120.00, goes with settlmentStatus 2 (reversal)
     * under the rule noted above.
     */
    private BigDecimal medfee_sumamt;

    private BigDecimal fulamt_ownpay_amt;

    private BigDecimal inscp_scp_amt;

    private BigDecimal fund_pay_sumamt;

    private BigDecimal hifp_pay;

    private BigDecimal acct_pay;

    private BigDecimal psn_cash_pay;

    private BigDecimal balc;

    private BigDecimal acct_mulaid_pay;

    private BigDecimal hifmi_pay;

    private BigDecimal maf_pay;

    private BigDecimal cvlserv_pay;

    private BigDecimal oth_pay;

    /**
     * Settlement detail kept as a single string.
     */
    private String setldetail;

    /** 结算清单上传返回 */
    private String setl_list_id;

    /**
     * upload_status sits with setl_list_id, so both record the result of uploading the settlement
     * list.
     */
    private String upload_status;

    private Date create_time;

    /**
     * Wildcard list of fee details that MyBatis-Plus ignores; the caller sets and reads it.
     */
    @TableField(exist = false)
    private List<?> feeDetail;
}
