package com.eltavel.outpatient.api.vo.pay;

import lombok.Data;

import java.util.Date;

/**
 * 支付回调通知
 */
@Data
public class PayNotifyReqVO {
    /** 支付时间 */
    private Date payTime;

    /** 交易单号 */
    private String tradeNo;

    /** 渠道交易单号 */
    private String dealTradeNo;
}
