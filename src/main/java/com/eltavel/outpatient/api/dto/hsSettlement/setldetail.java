/*
 * One fund payment line of a settlement, linked to it by setlId; the snake_case fields give Lombok
 * accessors such as getFund_pay_type.
 */
package com.eltavel.outpatient.api.dto.hsSettlement;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 结算明细
 */
@Data
public class setldetail {
    private Integer tenantId;

    private String setlId;

    /** 基金支付类型 */
    private String fund_pay_type;

    /** 基金支付类型名称 */
    private String fund_pay_type_name;

    /** 符合政策范围金额 */
    private BigDecimal inscp_scp_amt;

    /** 基金支付金额 */
    private BigDecimal fund_payamt;

    /** 结算过程信息 */
    private String setl_proc_info;
}
