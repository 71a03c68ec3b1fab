/*
 * MyBatis-Plus entity for out_treatment_items: an ordered treatment item with its treatmentNo and
 * a patient snapshot. It also holds the catalog item id, code, name and type, quantity, unit and
 * prices, execution progress, barcode printing state, ordering department and doctor, diagnosis,
 * status, and create and update stamps.
 */
package com.eltavel.outpatient.api.model.treatment;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 诊疗项目（一个项目一个诊疗单号，订单 out_order.prescription_no、收费明细 out_treatment_details.out_treatment_id 即此单号）
 */
@Data
@TableName("out_treatment_items")
public class OutTreatmentItems {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private Integer tenantId;
    private String treatmentNo;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private String patientSex;
    private Integer patientAge;
    private Integer itemId;
    private String itemCode;
    private String treatmentName;
    private String itemType;
    private String hisId;
    private Integer quantity;
    private String unit;
    /**
     * unitPriceAmount and totalAmount are both stored BigDecimal values; nothing in this class
     * recomputes the total from quantity.
     */
    private BigDecimal unitPriceAmount;
    private BigDecimal totalAmount;
    /**
     * executedTimes is a count stored next to executionStatus; the class does not derive one from
     * the other, so code that changes one has to set the other too.
     */
    private Integer executedTimes;
    /** 0 待执行 1 部分执行 2 已执行 */
    private Integer executionStatus;
    /**
     * barcode, barcodeStatus and barcodePrintTime together describe the printed label.
     */
    private String barcode;
    /** 0 未打印 1 已打印 */
    private Integer barcodeStatus;
    private Date barcodePrintTime;
    private Integer deptId;
    private String deptName;
    private Integer doctorId;
    private String doctorName;
    private String diagCode;
    private String diagName;
    private String remark;
    /** 1 正常 3 作废 */
    private Integer status;
    private Integer createId;
    private String createName;
    private Date createTime;
    private Integer updateId;
    private String updateName;
    private Date updateTime;
}
