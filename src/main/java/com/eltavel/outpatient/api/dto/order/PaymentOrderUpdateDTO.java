/*
 * Lombok @Data request holding a single field, the payment order number.
 */
package com.eltavel.outpatient.api.dto.order;

import lombok.Data;

@Data
public class PaymentOrderUpdateDTO {

    /** 支付单号 */
    private String payOrderNo;
}
