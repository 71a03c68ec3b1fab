/*
 * Declares adding and reading patient narratives. Most lookups use an Integer admissionId.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.netHospital.GytPatientNarrativeEntity;
import com.eltavel.outpatient.api.vo.netHospital.GytPatientNarrativeVo;

import java.util.List;

public interface GytgytPatientNarrativeService {


    /**
     * 添加病情描述
     * @param gytPatientNarrative
     */
    void patientAddNarrative(GytPatientNarrativeEntity gytPatientNarrative);

    /**
     * AI根据病历信息问诊单
     * @param admissionId
     * @return
     */
    GytPatientNarrativeVo queryNarrative(Integer admissionId);

    /**
     * 根据病历id获取历次问诊记录
     * @param admissionId 病例id
     * @return
     */
    List<GytPatientNarrativeVo> queryNarrativeList(Integer admissionId);

    /**
     * Returns the entity itself, while queryNarrative and queryNarrativeList return
     * GytPatientNarrativeVo.
     */
    GytPatientNarrativeEntity queryNarrativeBySessionId(Integer id);
}
