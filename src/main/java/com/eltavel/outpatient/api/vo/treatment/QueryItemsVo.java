/*
 * Describes one treatment item in full: the visit and patient, the catalogue item and its type,
 * quantity and prices, execution and barcode progress, and the ordering department and doctor. It
 * also holds any chronic-disease diagnosis, the item's status and creator, and its payment state
 * as both a code and text. PrintTemplateVo groups these rows by item type.
 */
package com.eltavel.outpatient.api.vo.treatment;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 诊疗项目
 */
@Data
public class QueryItemsVo {
    private Integer id;
    /** 诊疗单号（订单的处方号、收费明细的 out_treatment_id） */
    private String treatmentNo;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    /** 患者性别 */
    private String patientSex;
    private Integer patientAge;
    /**
     * itemId and itemCode identify the catalogue item, apart from the row's own id.
     */
    private Integer itemId;
    private String itemCode;
    /** 项目名称 */
    private String treatmentName;
    /** 项目类型（OrderTypeEnum） */
    private String itemType;
    private String itemTypeName;
    /** HIS 申请单号 */
    private String hisId;
    private Integer quantity;
    private String unit;
    private BigDecimal unitPriceAmount;
    private BigDecimal totalAmount;
    /** 已执行次数 */
    private Integer executedTimes;
    /** 执行状态 0 待执行 1 部分执行 2 已执行 */
    private Integer executionStatus;
    private String barcode;
    /** 条码打印状态 0 未打印 1 已打印 */
    private Integer barcodeStatus;
    /**
     * Department and doctor are each kept as an id plus a display name.
     */
    private Integer deptId;
    private String deptName;
    private Integer doctorId;
    private String doctorName;
    /** 慢病诊断 */
    private String diagCode;
    private String diagName;
    private String remark;
    /** 1 正常 3 作废 */
    private Integer status;
    private String createName;
    private Date createTime;
    /** 支付状态 */
    private Integer paymentStatus;
    /** 支付状态描述 */
    private String paymentStatusStr;
}
