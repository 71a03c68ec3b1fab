package com.eltavel.outpatient.api.vo.order;

import java.util.List;

import lombok.Data;

@Data
public class QueryPaymentRecordDetailsVo {

    private com.eltavel.outpatient.api.model.order.OutOrderPayment payment;

    private List<com.eltavel.outpatient.api.model.order.OutOrder> orderList;

    private List<com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord> recordList;
}
