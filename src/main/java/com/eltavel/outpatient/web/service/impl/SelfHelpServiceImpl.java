/*
 * Looks up a patient's details for self-service by the card in the request, refusing a blank card
 * type before the mapper query and wrapping the result in a ResponseData.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.dto.selfHelp.PatientInfoDTO;
import com.eltavel.outpatient.api.dto.selfHelp.PatientInfoVO;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.data.repository.SelfHelpMapper;
import com.eltavel.outpatient.web.service.SelfHelpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SelfHelpServiceImpl implements SelfHelpService {
    private static final Logger log = LoggerFactory.getLogger(SelfHelpServiceImpl.class);

    @Autowired
    private SelfHelpMapper selfHelpMapper;

    /**
     *
     * 查询患者信息
     * @param patientInfoDTO
     * @return
     */
    @Override
    public ResponseData<PatientInfoVO> selectPatientInfo(PatientInfoDTO patientInfoDTO) {
        // A blank card type is refused before any query runs.
        if (StringUtil.isBlank(patientInfoDTO.getCardType())){
            return ResponseData.error("卡类型不可为空!");
        }
        // Whatever the mapper returns, including null when nothing matches, is wrapped as a
        // success.
        PatientInfoVO patientInfoVO = selfHelpMapper.queryPatientInfo(patientInfoDTO);
        return ResponseData.success(patientInfoVO);
    }
}
