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

    /** 处方号 */
    private String prescriptionNo;

    /** 订单状态 0已下单 1已发货 2已取消 3下单失败 */
    private String status;

    /** 是否完成 0否 1是 */
    private String isFinish;

    /** 取货方式 1自取 2配送 */
    private String takeType;

    private String wayType;

    /** 支付方式 */
    private String payType;

    /** 南华下单结果 1成功 3失败 */
    private Integer nanhuaType;

    /** 自取码 */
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

    /** 下单时间 yyyy-MM-dd HH:mm:ss */
    private String createTime;
}
