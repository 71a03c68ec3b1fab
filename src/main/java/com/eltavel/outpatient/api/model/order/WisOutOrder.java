package com.eltavel.outpatient.api.model.order;

import lombok.Data;

/**
 * 待支付订单（自助机）
 */
@Data
public class WisOutOrder {
}
