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
}
