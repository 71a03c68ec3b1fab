package com.eltavel.outpatient.api.vo.prescription;

import lombok.Data;

/**
 * 西药处方（推送用，含字段翻译）
 */
@Data
public class WesternMedicinePrescriptionsVo {
    /** 主键 */
    private Integer id;

    /** 来源 */
    private String source;

    /** 来源名称 */
    private String sourceName;

    /** 处方状态 */
    private Integer prescriptionStatus;

    /** 处方状态名称 */
    private String prescriptionStatusName;

    /** 合理用药状态 */
    private Integer rationalMedicationStatus;

    /** 合理用药状态名称 */
    private String rationalMedicationStatusName;

    /** 审核状态 */
    private Integer prescriptionAuditStatus;

    /** 审核状态名称 */
    private String prescriptionAuditStatusName;

    /** 药房 */
    private Integer pharmacy;

    /** 药房名称 */
    private String pharmacyName;

    /** 是否煎制 */
    private Integer isDecoction;

    /** 是否煎制名称 */
    private String isDecoctionName;

    /** 是否医保处方 */
    private Integer isInsurancePrescription;

    /** 是否医保处方名称 */
    private String isInsurancePrescriptionName;

    /** 医保处方类别 */
    private Integer insurancePrescriptionType;

    /** 医保处方类别名称 */
    private String insurancePrescriptionTypeName;

    /** 处方类型 */
    private Integer prescriptionType;

    /** 处方类型名称 */
    private String prescriptionTypeName;

    /** 处方分类 */
    private Integer prescriptionClassifyType;

    /** 处方分类名称 */
    private String prescriptionClassifyTypeName;
}
