package com.eltavel.outpatient.api.vo.checkout;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 结账科目（项目/支付方式）金额
 */
@Data
public class ProjectVo {
    /** 项目编码 */
    private String outpatientNo;

    /** 项目名称 */
    private String outpatientName;

    /** 金额 */
    private BigDecimal amount;
}
