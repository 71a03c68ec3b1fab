package com.eltavel.outpatient.api.model;

import lombok.Data;

/**
 * 患者收货信息
 */
@Data
public class ReceivingInformationEntity {

    private Integer tenantId;

    private Integer patientId;
}
