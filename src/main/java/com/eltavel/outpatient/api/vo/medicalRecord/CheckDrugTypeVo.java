package com.eltavel.outpatient.api.vo.medicalRecord;

import lombok.Data;

/**
 * 药品类型校验结果
 */
@Data
public class CheckDrugTypeVo {
    /** 处方内有执行药品 */
    private Boolean hasExecuteDrug;
    /** 须填写处方来源医院（有执行药品且病历尚未填写） */
    private Boolean needSourceHospital;
    /** 病历中已填写的处方来源医院 */
    private String sourceHospital;
}
