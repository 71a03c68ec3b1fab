/*
 * Paged query of one patient's receiving addresses, filtered by receiver name and phone.
 */
package com.eltavel.outpatient.api.dto;

import lombok.Data;

/**
 * 收货信息查询参数
 */
@Data
public class ReceivingInformationDto {

    private Integer current;

    private Integer size;

    private Integer patientId;

    /** 收货人（模糊） */
    private String receiverName;

    /** 收货人电话（模糊） */
    private String receiverPhone;
}
