/*
 * Forms one row of the fee management list. It holds a visit with its patient, department, doctor
 * and visit time, how many orders the visit has, and the total split into pending and paid
 * amounts.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;
import java.util.Date;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

@Data
public class QueryFeeManagementVo {

    private String outpatientNo;

    private Integer patientId;

    private String patientName;

    private String deptName;

    private String doctorName;

    /**
     * visitTime is serialized as yyyy-MM-dd HH:mm:ss in GMT+8.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date visitTime;

    /** 订单数 */
    private Integer orderCount;

    private BigDecimal totalAmount;

    /** 待收费金额 */
    private BigDecimal pendingAmount;

    /** 已收费金额 */
    private BigDecimal paidAmount;
}
