package com.eltavel.outpatient.api.vo.order;

import lombok.Data;

import java.util.List;

/**
 * 支付记录
 */
@Data
public class QueryPaymentRecords {
    /** 支付方式 */
    private String paymentMethod;

    /** 订单明细 */
    private List<QueryFeeOrderDetailsVo> detailsList;
}
