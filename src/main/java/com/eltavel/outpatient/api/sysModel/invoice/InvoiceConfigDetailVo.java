package com.eltavel.outpatient.api.sysModel.invoice;

import lombok.Data;

/**
 * 开票参数明细
 */
@Data
public class InvoiceConfigDetailVo {

    /** 商品名称 */
    private String goodsName;

    /** 规格型号 */
    private String specType;

    /** 数量 */
    private String num;

    /** 单价 */
    private String price;

    /** 单位 */
    private String unit;
}
