/*
 * Used both as the filter for a drug-purchase query (paging, tenant, purchase time window,
 * purchase kind, patient ids) and as one result row (patient, contact, card, chronic disease,
 * payment time, drug, specification, quantity and amount).
 */
package com.eltavel.outpatient.api.dto;

import java.math.BigDecimal;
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

    /** 购药时间起（含） */
    private String startTime;

    /** 购药时间止（不含，控制器已加一天） */
    private String endTime;

    /** 0 全部购药，1 首购，2 复购 */
    private Integer isFirst;

    /**
     * The filter takes patient ids as a list of strings, while a result row carries a single
     * Integer patientId.
     */
    private List<String> patientIds;

    private Integer patientId;

    private String name;

    private String phone;

    private String cardNo;

    private String chronicDisease;

    /** 购药（支付）时间 */
    private String paymentTime;

    private String drugName;

    private String specification;

    private BigDecimal quantity;

    private BigDecimal totalAmount;
}
