package com.eltavel.outpatient.api.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 送药订单
 */
@Data
@TableName("medication_delivery_order")
public class MedicationDeliveryOrderEntity {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String tenantId;

    /** 订单编号 */
    private String orderNo;

    /** 订单状态 */
    private String status;

    /** 是否完成 0否 1是 */
    private String isFinish;
}
