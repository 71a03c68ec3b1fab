/*
 * Plain request body, not mapped to a table: a tenant, one or many patients, and a doctor.
 */
package com.eltavel.outpatient.api.model;

import java.util.List;

import lombok.Data;

/**
 * 专家工作室患者数据回流请求
 */
@Data
public class OutExpertStudioRecordEntity {

    private Integer tenantId;

    private Integer patientId;

    private List<Integer> patientIds;

    private Integer doctorId;
}
