/*
 * Mirrors the persisted columns of ArchivalRecordsEntity, without that entity's idStr and files
 * helper fields.
 */
package com.eltavel.outpatient.api.model;

import lombok.Data;

/**
 * 归档病历同步消息
 */
@Data
public class ArchivalRecordsDto {

    private Long id;

    private Integer tenantId;

    private Integer patientId;

    private String visitingTime;

    private String visitingHospital;

    private String diagnosis;

    private String createTime;

    private String updateTime;
}
