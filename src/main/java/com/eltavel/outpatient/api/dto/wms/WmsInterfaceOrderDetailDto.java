package com.eltavel.outpatient.api.dto.wms;

import java.math.BigDecimal;

import lombok.Data;

/**
 * WMS订单明细
 */
@Data
public class WmsInterfaceOrderDetailDto {

    /** 订单ID */
    private String ord_id;

    /** 子订单ID */
    private String sonord_id;

    /** 商品ID */
    private String shangp_id;

    /** 商品名称 */
    private String goods_name;

    /** 规格（接口字段 package） */
    private String packages;

    /** 批号 */
    private String batchno;

    /** 数量 */
    private BigDecimal total;

    /** 重量 */
    private BigDecimal weight;

    /** 体积 */
    private BigDecimal volume;
}
