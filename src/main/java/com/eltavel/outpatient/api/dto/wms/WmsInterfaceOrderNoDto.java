package com.eltavel.outpatient.api.dto.wms;

import java.math.BigDecimal;

import lombok.Data;

/**
 * WMS订单号回传明细
 */
@Data
public class WmsInterfaceOrderNoDto {

    /** 销售单ID */
    private String salesid;

    /** 订单ID */
    private String ord_id;

    /** 商品ID */
    private String shangp_id;

    /** 销售明细ID */
    private String salesdtlid;

    /** 数量 */
    private BigDecimal total;

    /** 重量 */
    private BigDecimal weight;

    /** 体积 */
    private BigDecimal volume;

    /** 小码 */
    private String smallcode;
}
