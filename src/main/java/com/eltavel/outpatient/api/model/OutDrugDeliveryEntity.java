/*
 * Row of out_drug_delivery: one drug delivered to a patient. It records the patient's identity,
 * the delivery address and route, the drug's name, code and maker, the quantity, and the operator
 * who created the row.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDate;
import java.util.Date;

import lombok.Data;

/**
 * 药品配送信息
 */
@Data
@TableName("out_drug_delivery")
public class OutDrugDeliveryEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    /** 开药日期 */
    private LocalDate openTime;

    private Integer patientId;

    private String patientName;

    private String patientPhone;

    /** 身份证号码 */
    private String patientCardNo;

    /** 配送地址 */
    private String deliveryAddress;

    /** 路线（收货地址所在市） */
    private String route;

    /** 药品名称 */
    private String name;

    /** 药品三方编码 */
    private String thirdCode;

    /** 生产厂家 */
    private String manufacturer;

    /** 备注 */
    private String remark;

    /** 配送数量 */
    private Integer deliveryNum;

    /**
     * createId is an Integer here, while OutExceptionEntity stores its creator id as a String.
     */
    private Integer createId;

    private String createName;

    private Date createTime;
}
