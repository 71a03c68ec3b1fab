/*
 * Response shape for a treatment item from a system service: code, name, type, unit, unit price
 * and an optional list of ChargeItem. Each ChargeItem gives a charge name, a quantity per
 * execution and a unit price; per the field comment, an empty list means the item itself is
 * charged.
 */
package com.eltavel.outpatient.api.sysModel.respones;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * sys-service 诊疗项目（含收费项目）
 */
@Data
public class SysTreatmentItemVo {
    private Integer id;
    private String itemCode;
    private String itemName;
    /** 项目类型（OrderTypeEnum 的诊疗项目值） */
    private String itemType;
    private String unit;
    private BigDecimal unitPrice;
    /** 收费项目（空时按项目本身收费） */
    private List<ChargeItem> chargeItems;

    /**
     * 收费项目：每执行一次的数量及单价
     */
    @Data
    public static class ChargeItem {
        private String chargeName;
        private Integer quantity;
        private BigDecimal unitPrice;
    }
}
