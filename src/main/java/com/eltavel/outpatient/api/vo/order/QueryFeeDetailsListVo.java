/*
 * Describes one chargeable line of a fee order. It links the line to its treatment record and its
 * order, and it keeps quantity and prices as exact decimals.
 */
package com.eltavel.outpatient.api.vo.order;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 费用明细（收费项目）
 */
@Data
public class QueryFeeDetailsListVo {
    private Integer id;
    /** 诊疗单号 */
    private String outTreatmentId;
    /** 收费项目名称 */
    private String treatmentName;
    private BigDecimal quantity;
    /**
     * The class keeps two price fields, unitPriceAmount and unitPrice, and two name fields,
     * treatmentName and itemName, side by side.
     */
    private BigDecimal unitPriceAmount;
    private BigDecimal totalAmount;

    private String orderNo;

    private String orderType;

    private String orderTypeName;

    /** 项目名称 */
    private String itemName;

    private String specification;

    private String unit;

    private BigDecimal unitPrice;
}
