package com.eltavel.outpatient.api.vo.medicalRecord;

import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;

import java.util.List;

import lombok.Data;

/**
 * 门诊病历打印数据
 */
@Data
public class QueryOutpatientPrintingDataVo {
    /** 门诊基础信息 */
    private QueryOutpatientInfomationVo information;
    /** 门诊病历（含诊断） */
    private QueryOutpatientMedicalRecordsVo medicalRecord;
    /** 本次就诊有效处方的药品 */
    private List<OutPrescriptionDrug> drugList;
}
