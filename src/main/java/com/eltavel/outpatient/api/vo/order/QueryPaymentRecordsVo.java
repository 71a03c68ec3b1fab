/*
 * Bundles three option lists used to filter payment records. Each entry is a map keyed by String,
 * so its values are not typed.
 */
package com.eltavel.outpatient.api.vo.order;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class QueryPaymentRecordsVo {

    /** 支付方式 label/value */
    private List<Map<String, Object>> paymentMethodList;

    /** 支付状态 label/value */
    private List<Map<String, Object>> paymentStatusList;

    /** 收费员 label/value */
    private List<Map<String, Object>> checkerList;
}
