/*
 * MyBatis-Plus entity for out_prescription: a prescription identified by prescriptionNo for a
 * patient and outpatient number. It holds status and classify type, the outbound order number, the
 * prescriber update id and time, and the dispensing state with who dispensed or returned it and
 * when.
 */
package com.eltavel.outpatient.api.model.prescription;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 门诊处方
 */
@Data
@TableName("out_prescription")
public class OutPrescription {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String prescriptionNo;

    private String mainId;

    private String outpatientNo;

    private Integer patientId;

    private Integer prescriptionStatus;

    private Integer prescriptionClassifyType;

    /** 出库单号 */
    private String lnventoryNumber;

    private Integer updateId;
    /** 开方时间 */
    private Date createTime;
    /** 发药状态 0 待发药 1 已发药 2 已退药 */
    private Integer dispensingStatus;
    /** 发（退）药人 */
    private Integer dispensingId;
    private String dispensingName;
    /** 发（退）药时间 */
    private Date dispensingTime;

    /**
     * exist = false, so a plain MyBatis-Plus select leaves this list null; OutPrescriptionDrug
     * rows carry a prescriptionNo field for matching drug lines to this prescription.
     */
    @TableField(exist = false)
    private List<OutPrescriptionDrug> outPrescriptionDrugList;
}
