/*
 * MyBatis-Plus entity for out_pending_account_records: an amount put on account for a patient
 * under a project (projectNo, projectName). It holds the pay order number, the source, and the
 * patient's name, sex, card number and phone stored on the row itself. It also holds the
 * registration time, invoicing status, amount and time, a record status, and the checker's review.
 */
package com.eltavel.outpatient.api.model.pending;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 挂账记录
 */
@Data
@TableName("out_pending_account_records")
public class OutPendingAccountRecords {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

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

    /**
     * pendingAmount and invoicingAmount are separate BigDecimal values; this class does not derive
     * one from the other.
     */
    private BigDecimal pendingAmount;

    private Date registrationTime;

    private Integer invoicingStatus;

    private BigDecimal invoicingAmount;

    private Date invoicingTime;

    private Integer status;

    private Integer checkerId;

    private String checkerName;

    private Date checkerTime;

    private Integer createId;

    private String createName;

    private Integer updateId;

    private String updateName;
}
