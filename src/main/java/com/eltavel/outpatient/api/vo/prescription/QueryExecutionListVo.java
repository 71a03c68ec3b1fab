/*
 * Forms one row of the execution list: a paid treatment item with its patient, type, quantity and
 * amount. It also holds how many times the item has run and how many remain, its status and
 * barcode, and the ordering department and doctor.
 */
package com.eltavel.outpatient.api.vo.prescription;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 执行列表行：已缴费的诊疗项目及其执行进度
 */
@Data
public class QueryExecutionListVo {
    private Integer id;
    private String treatmentNo;
    private String outpatientNo;
    private Integer patientId;
    private String patientName;
    private String patientSex;
    private Integer patientAge;
    private String treatmentName;
    private String itemType;
    private String itemTypeName;
    /**
     * quantity and executedTimes are whole counts. remainingTimes is stored as a separate field
     * and is not derived in this class.
     */
    private Integer quantity;
    private String unit;
    private BigDecimal totalAmount;
    private Integer executedTimes;
    /** 剩余执行次数 */
    private Integer remainingTimes;
    /** 0 待执行 1 部分执行 2 已执行 */
    private Integer executionStatus;
    private String barcode;
    private String deptName;
    private String doctorName;
    private Date createTime;
}
