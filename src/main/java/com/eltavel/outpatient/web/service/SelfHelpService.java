/*
 * Declares one lookup that takes a PatientInfoDTO and returns patient data as a PatientInfoVO
 * inside a ResponseData.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.selfHelp.PatientInfoDTO;
import com.eltavel.outpatient.api.dto.selfHelp.PatientInfoVO;
import com.eltavel.outpatient.api.util.ResponseData;

public interface SelfHelpService {


    /**
     * 根据诊疗卡号 查询患者信息
     * @param patientInfo
     * @return
     */
    ResponseData<PatientInfoVO> selectPatientInfo(PatientInfoDTO patientInfo);
}
