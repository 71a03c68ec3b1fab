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

    private String tenantId;

    private String orderNo;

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

    private List<DrugDto> drugList;
}
