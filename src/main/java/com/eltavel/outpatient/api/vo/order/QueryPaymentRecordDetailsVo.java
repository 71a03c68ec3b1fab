/*
 * Lombok @Data response that bundles one payment with a list of orders and a list of payment
 * records; no field is derived from another.
 */
package com.eltavel.outpatient.api.vo.order;

import java.util.List;

import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.OutOrderPayment;
import com.eltavel.outpatient.api.model.order.OutOrderPaymentRecord;

import lombok.Data;

@Data
public class QueryPaymentRecordDetailsVo {

    private OutOrderPayment payment;

    private List<OutOrder> orderList;

    private List<OutOrderPaymentRecord> recordList;
}
