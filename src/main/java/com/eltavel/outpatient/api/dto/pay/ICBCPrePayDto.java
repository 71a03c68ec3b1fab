package com.eltavel.outpatient.api.dto.pay;

import lombok.Data;

/**
 * 工行预支付参数
 */
@Data
public class ICBCPrePayDto {
    /** 支付单号 */
    private String payOrderNo;

    /** 支付渠道（WXPAY/ALIPAY） */
    private String payChannel;

    /** 小程序用户标识 */
    private String openId;
}
