package com.eltavel.outpatient.api.dto.pay;

import lombok.Data;

/**
 * 支付平台返回结果
 */
@Data
public class PaymentReturnDto {

    /** 返回状态码 */
    private String returnCode;

    /** 业务结果码 */
    private String errCode;

    /** 业务结果描述 */
    private String errCodeDes;

    /** 支付平台交易号 */
    private String tradeNo;

    /** 交易状态：NOTPAY 未支付 SUCCESS 已支付 */
    private String tradeStatus;
}
