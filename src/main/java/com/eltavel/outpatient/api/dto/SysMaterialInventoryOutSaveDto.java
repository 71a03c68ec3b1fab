/*
 * Save request for a material outbound, holding warehouse, department, time, method and outpatient
 * number, and the prescription lines as SysMaterialInventoryOutPrescriptionSaveDto entries.
 */
package com.eltavel.outpatient.api.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 物资出库保存参数
 */
@Data
public class SysMaterialInventoryOutSaveDto {
    private String outboundWarehouse;

    private String departmentId;

    private Date outboundTime;

    private String outboundMethod;

    private String outpatientNo;

    private List<SysMaterialInventoryOutPrescriptionSaveDto> prescripList;
}
