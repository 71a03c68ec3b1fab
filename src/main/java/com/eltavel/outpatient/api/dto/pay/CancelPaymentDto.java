package com.eltavel.outpatient.api.dto.pay;

import lombok.Data;

/**
 * 取消支付参数
 */
@Data
public class CancelPaymentDto {

    /** 支付单号 */
    private String payOrderNo;

    /** 是否超时取消 */
    private Boolean isTimeout;
}
