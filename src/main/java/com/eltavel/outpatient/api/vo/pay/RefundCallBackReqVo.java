package com.eltavel.outpatient.api.vo.pay;

import lombok.Data;

import java.util.Date;

/**
 * 退款回调通知
 */
@Data
public class RefundCallBackReqVo {
    /** 退款时间 */
    private Date refundTime;

    /** 渠道交易单号 */
    private String dealTradeNo;
}
