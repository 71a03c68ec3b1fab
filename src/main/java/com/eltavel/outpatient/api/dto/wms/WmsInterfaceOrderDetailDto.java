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

    /** 重量（先为单件重量，WmsServiceImpl 乘以件数；药品无单件重量数据，按 0） */
    private BigDecimal weight = BigDecimal.ZERO;

    /** 体积（先为单件体积，WmsServiceImpl 乘以件数；药品无单件体积数据，按 0） */
    private BigDecimal volume = BigDecimal.ZERO;
}
