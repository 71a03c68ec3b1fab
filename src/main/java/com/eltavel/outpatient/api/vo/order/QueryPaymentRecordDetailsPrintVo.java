/*
 * Supplies the data for printing a payment receipt: who paid, for which visit, department and
 * doctor, how and when, which cashier took it, the amounts, and one line per charged item.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

@Data
public class QueryPaymentRecordDetailsPrintVo {

    private String payOrderNo;

    private String outpatientNo;

    private String patientName;

    private String deptName;

    private String doctorName;

    private String paymentMethodName;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date paymentTime;

    private String checkerName;

    private BigDecimal totalAmount;

    private BigDecimal actualPayment;

    /**
     * itemList holds fee line items rather than whole orders, so the receipt shows each charged
     * item.
     */
    private List<QueryFeeDetailsListVo> itemList;
}
