/*
 * MyBatis-Plus entity for out_prescription_drug: one drug line of a prescription, linked by
 * prescriptionNo. It holds drug codes and name, specification, usage, frequency, dose, days,
 * quantity and unit, price and total, pharmacy, skin-test flag and result, and an insurance audit
 * flag.
 */
package com.eltavel.outpatient.api.model.prescription;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 处方药品
 */
@Data
@TableName("out_prescription_drug")
public class OutPrescriptionDrug {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer tenantId;

    private String prescriptionNo;

    private String drugNo;

    private String drugName;

    private String internalCode;

    private String thirdCode;

    private String specification;

    private String drugUsage;

    private String frequency;

    private String doseUnit;

    private BigDecimal singleDose;

    private Integer medicationDays;

    /**
     * quantity is BigDecimal while medicationDays is Integer, so fractional quantities such as 0.5
     * are stored exactly.
     */
    private BigDecimal quantity;

    private String quantityUnit;

    private String quantityUnitCode;

    private BigDecimal drugPriceAmount;

    private BigDecimal totalDrugAmount;

    private String pharmacyId;

    private Integer isSkinTest;

    private String skinTestResult;

    private String medicalInsuranceAuditFlag;

    private Integer status;

    private Integer createId;

    /**
     * Not a column; each map is an untyped key-value record, and this class defines no fixed set
     * of keys for it.
     */
    @TableField(exist = false)
    private List<Map<String, Object>> batchNumberList;
}
