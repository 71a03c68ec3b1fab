/*
 * Request body for deciding on a temporary patient record: the record id, the status, a remark and
 * the decision time.
 */
package com.eltavel.outpatient.api.model.datacenter;

import lombok.Data;

import java.util.Date;

/**
 * 患者建档审批入参
 */
@Data
public class ApprovalDTO {

    private Long outPatientRecordTempId;

    private String approvalStatus;

    private String approvalRemake;

    private Date approvalTime;
}
