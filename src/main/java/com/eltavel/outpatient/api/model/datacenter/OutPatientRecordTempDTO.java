/*
 * Paging input: current page and size, with patient id and approval flag as filters.
 */
package com.eltavel.outpatient.api.model.datacenter;

import lombok.Data;

/**
 * 患者建档临时记录分页查询入参
 */
@Data
public class OutPatientRecordTempDTO {

    private Integer current;

    private Integer size;

    /** 患者ID */
    private Long patientId;

    /** 审批标识 */
    private String approvalIdentify;
}
