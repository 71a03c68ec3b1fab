/*
 * Declares a single void operation that records an OutPrescriptionRecordDto, leaving callers no
 * status to inspect.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionRecordDto;

public interface OutPrescriptionRecordService {

    /**新增处方抗菌类药物访问次数积分
     * @param outPrescriptionRecordDto 接口参数
     * @return
     */
    void insertOutPrescriptionRecord(OutPrescriptionRecordDto outPrescriptionRecordDto);
}
