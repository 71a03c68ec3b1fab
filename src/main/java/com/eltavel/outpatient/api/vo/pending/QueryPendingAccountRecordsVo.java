/*
 * Represents one pending-account record under a project: the payment order and patient it came
 * from, the amount still pending and when it was registered. It also holds its invoicing status,
 * amount and time, and the cashier and check time.
 */
package com.eltavel.outpatient.api.vo.pending;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 项目挂账记录（out_pending_account_records）
 */
@Data
public class QueryPendingAccountRecordsVo {
    private Integer id;
    private String projectNo;
    private String projectName;
    private String payOrderNo;
    private String medicalRecordNo;
    private Integer source;
    private Integer patientId;
    private String patientName;
    private String patientSex;
    private String patientCardNo;
    private String phone;
    private BigDecimal pendingAmount;
    private Date registrationTime;
    /** 开票状态 */
    private Integer invoicingStatus;
    private BigDecimal invoicingAmount;
    private Date invoicingTime;
    private String checkerName;
    private Date checkerTime;
}
