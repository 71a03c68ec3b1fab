/*
 * Groups one visit's fee orders under the visit's patient, department and doctor, together with a
 * count and a total of those orders.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class QueryFeeDetailsVo {

    private String outpatientNo;

    private Integer patientId;

    private String patientName;

    private String deptName;

    private String doctorName;

    private Integer orderCount;

    private BigDecimal totalAmount;

    private List<QueryFeeOrderDetailsVo> orderList;
}
