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

    /** 配送数量 */
    private Integer deliveryNum;

    private Integer createId;

    private String createName;

    private Date createTime;
}
