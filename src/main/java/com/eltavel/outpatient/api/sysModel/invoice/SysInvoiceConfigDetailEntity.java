package com.eltavel.outpatient.api.sysModel.invoice;

import lombok.Data;

/**
 * 开票明细（sys-service）
 */
@Data
public class SysInvoiceConfigDetailEntity {

    /** 商品名称 */
    private String goodsName;

    /** 数量 */
    private String num;

    /** 单价 */
    private String price;

    /** 单位 */
    private String unit;
}
