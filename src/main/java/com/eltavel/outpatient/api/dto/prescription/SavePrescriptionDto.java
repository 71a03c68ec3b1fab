package com.eltavel.outpatient.api.dto.prescription;

import java.util.List;

import lombok.Data;

/**
 * 处方药品保存参数
 */
@Data
public class SavePrescriptionDto {

    /** 租户ID */
    private Integer tenantId;

    /** 操作人ID */
    private Integer operatorId;

    /** 操作人姓名 */
    private String operatorName;

    /** 处方号 */
    private String prescriptionNo;

    /** 处方类型 */
    private Integer prescriptionType;

    /** 付数 */
    private Integer dosage;

    /** 开方科室ID */
    private Integer prescribingDepartmentId;

    /** 开方科室名称 */
    private String prescribingDepartmentName;

    /** 药品列表 */
    private List<SavePrescriptionDrugsDto> drugList;
}
