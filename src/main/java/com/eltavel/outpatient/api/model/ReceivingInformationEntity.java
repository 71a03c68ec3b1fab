/*
 * Maps receiving_information, a patient's delivery addresses per tenant. Each row holds the
 * receiver, the phone, the province, city and district names, the street detail and a default
 * flag.
 */
package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * 患者收货信息
 */
@Data
@TableName("receiving_information")
public class ReceivingInformationEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private Integer patientId;

    /** 收货人 */
    private String receiverName;

    /** 收货人电话 */
    private String receiverPhone;

    /**
     * Region parts are stored as names, not codes.
     */
    private String provinceName;

    private String cityName;

    private String districtName;

    /** 详细地址 */
    private String detailedAddress;

    /** 是否默认地址 1是 0否 */
    private Integer isDefault;

    /**
     * Jackson writes and parses this as yyyy-MM-dd HH:mm:ss in GMT+8. For example, an instant at
     * 02:00 UTC appears as 10:00 that day.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
