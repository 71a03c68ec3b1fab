package com.eltavel.outpatient.api.dto.pay;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 支付平台退款申请参数
 */
@Data
public class ApplyForARefundDto {

    /** 支付渠道 */
    private String payChannel;

    /** 商户号 */
    private String mchCode;

    /** 退款流水号 */
    private String outTradeNo;

    /** 原支付交易号 */
    private String dealTradeNo;

    /** 订单总金额 */
    private BigDecimal totalAmount;

    /** 退款金额 */
    private BigDecimal refundAmount;

    /** 应用编码 */
    private String applyCode;

    /** 应用密钥 */
    private String applyKey;
}
