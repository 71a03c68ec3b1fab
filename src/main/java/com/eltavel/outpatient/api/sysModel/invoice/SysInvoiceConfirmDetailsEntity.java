package com.eltavel.outpatient.api.sysModel.invoice;

import lombok.Data;

/**
 * 发票作废明细（sys-service）
 */
@Data
public class SysInvoiceConfirmDetailsEntity {

    /** 商品名称 */
    private String goodsName;

    /** 规格型号 */
    private String specType;

    /** 单位 */
    private String unit;

    /** 数量 */
    private String num;

    /** 不含税单价 */
    private String taxExcludedPrice;

    /** 不含税金额 */
    private String taxExcludedAmount;
}
