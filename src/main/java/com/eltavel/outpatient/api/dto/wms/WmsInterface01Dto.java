package com.eltavel.outpatient.api.dto.wms;

import java.math.BigDecimal;

import lombok.Data;

/**
 * WMS商品新增接口参数
 */
@Data
public class WmsInterface01Dto {

    /** 商品ID */
    private String shangp_id;

    /** 商品编号 */
    private String shangp_no;

    /** 商品名称 */
    private String chinese_name;

    /** 规格（接口字段 package） */
    private String packages;

    /** 单位 */
    private String unit;

    /** 包装数量 */
    private BigDecimal baoz_num;
}
