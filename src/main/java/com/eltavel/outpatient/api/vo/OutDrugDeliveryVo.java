/*
 * Row of the drug delivery list, combining the patient and contact, the delivery address and
 * route, the drug and its maker, and the quantity delivered.
 */
package com.eltavel.outpatient.api.vo;

import lombok.Data;

/**
 * 药品配送列表
 */
@Data
public class OutDrugDeliveryVo {
    private Integer id;

    /** 开药日期 */
    private String openTime;

    /** 患者姓名 */
    private String patientName;

    /** 手机号 */
    private String patientPhone;

    /** 配送地址 */
    private String deliveryAddress;

    /** 路线 */
    private String route;

    /** 药品名称 */
    private String name;

    /** 药品三方编码 */
    private String thirdCode;

    /** 生产厂家 */
    private String manufacturer;

    /** 配送数量 */
    private Integer deliveryNum;

    /** 备注 */
    private String remark;

    private String createName;
}
