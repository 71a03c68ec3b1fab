package com.eltavel.outpatient.api.dto.wms;

import java.math.BigDecimal;

import lombok.Data;

/**
 * WMS订单
 */
@Data
public class WmsInterfaceOrdrDto {

    /** 主订单ID */
    private String headord_id;

    /** 订单ID */
    private String ord_id;

    /** 中心名称 */
    private String centername;

    /** 发货方客户ID */
    private String s_customerId;

    /** 收货方客户ID */
    private Integer r_customerId;

    /** 收货单位名称 */
    private String r_co_name;

    /** 收货人 */
    private String r_name;

    /** 收货人电话 */
    private String r_mobile;

    /** 收货详细地址 */
    private String r_addr;

    /** 省 */
    private String r_province;

    /** 市 */
    private String r_city;

    /** 区 */
    private String r_area;

    /** 创建时间 */
    private String create_time;

    /** 总体积 */
    private BigDecimal volumn;

    /** 总重量 */
    private BigDecimal weight;

    /** 总数量 */
    private BigDecimal total;
}
