package com.eltavel.outpatient.api.dto.pay;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 支付平台下单参数
 */
@Data
public class PayReqDto {

    /** 业务系统编号 */
    private String bizSysSeq;

    /** 支付类型 */
    private String payType;

    /** 支付渠道 */
    private String payChannel;

    /** 商户号 */
    private String merchantId;

    /** 应用编码 */
    private String applyCode;

    /** 应用密钥 */
    private String applyKey;

    /** 交易流水号 */
    private String orderSeq;

    /** 支付金额 */
    private BigDecimal payAmount;

    /** 订单总金额 */
    private BigDecimal totalAmount;

    /** 商品信息 */
    private String productInfo;

    /** 付款码 */
    private String authCode;
}
