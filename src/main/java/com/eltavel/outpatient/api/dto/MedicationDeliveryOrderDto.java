/*
 * Serves both as a paged query filter (current, size, time window, status, finish flag) and as the
 * order record itself: order and prescription numbers, take, delivery and payment modes, buyer
 * contact and address, courier and tracking number, verification time and the DrugDto lines.
 */
package com.eltavel.outpatient.api.dto;

import java.util.List;

import lombok.Data;

/**
 * 送药订单
 */
@Data
public class MedicationDeliveryOrderDto {
    private Integer current;

    private Integer size;

    private Integer id;

    /**
     * tenantId is a String here, while most other DTOs in this package hold it as an Integer.
     */
    private String tenantId;

    private String orderNo;

    /** 处方号 */
    private String prescriptionNo;

    private String orderid;

    private String startTime;

    private String endTime;

    private String createTime;

    private String takeType;

    private String wayType;

    private String payType;

    private String status;

    private String isFinish;

    private Integer nanhuaType;

    private String orderTakeSelfCode;

    private String patientPhone;

    private String buyerName;

    private String buyerPhone;

    private String provinceName;

    private String cityName;

    private String districtName;

    private String buyerAddress;

    /** 快递公司 */
    private String express;

    /** 快递单号 */
    private String expressno;

    /** 发货（核销）时间 */
    private String verificationTime;

    private List<DrugDto> drugList;
}
