package com.eltavel.outpatient.api.dto;

import java.util.List;

import lombok.Data;

/**
 * 患者首次购药查询参数/结果
 */
@Data
public class FirstPaymentDto {
    private Integer current;

    private Integer size;

    private Integer tenantId;

    private String endTime;

    private Integer isFirst;

    private List<String> patientIds;

    private String name;

    private String phone;

    private String cardNo;

    private String chronicDisease;
}
