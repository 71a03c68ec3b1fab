package com.eltavel.outpatient.api.vo.order;

import lombok.Data;

/**
 * 支付结果
 */
@Data
public class PayVo {
    /** 患者姓名 */
    private String name;

    /** 交易流水号 */
    private String transactionNumber;

    /** 操作类型 */
    private Integer operationType;
}
