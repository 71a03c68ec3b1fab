package com.eltavel.outpatient.api.sysModel.request;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 药房出库保存入参（sys-service）
 */
@Data
public class SysDrugPharmacyOutSaveDto {

    /** 租户 */
    private Integer tenantId;

    /** 处方单号 */
    private String prescriptionId;

    /** 科室ID */
    private String departmentId;

    /** 科室名称 */
    private String departmentName;

    /** 出库方式 */
    private String outboundMethod;

    /** 出库时间 */
    private Date outboundTime;

    /** 领用人 */
    private String outboundUse;

    /** 出库仓库 */
    private String outboundWarehouse;

    /** 备注 */
    private String remarks;

    /** 操作人ID */
    private Integer updateId;

    /** 出库药品明细 */
    private List<SysDrugPharmacyOutPrescriptionSaveDto> list;
}
