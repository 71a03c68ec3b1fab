package com.eltavel.outpatient.api.dto.pay;

import java.util.List;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 支付参数
 */
@Data
public class PayDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 支付类型 */
    private Integer paymentType;

    /** 来源 */
    private String source;

    /** 付款码 */
    private String authCode;

    /** 挂账项目编码 */
    private String projectNo;

    /** 挂账金额 */
    private BigDecimal pendingAmount;

    /** 病历号 */
    private String medicalRecordNo;

    /** 患者性别 */
    private String patientSex;

    /** 患者证件号 */
    private String patientCardNo;

    /** 联系电话 */
    private String phone;

    /** 要支付的订单号 */
    private List<String> orderNoList;

    /** 支付方式 PaymentMethodEnum */
    private Integer paymentMethod;
}
