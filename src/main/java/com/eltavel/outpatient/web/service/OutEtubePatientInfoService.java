/*
 * Declares the same four-operation shape over OutEtubePatientInfoEntity: one List-returning select
 * and three void writes that return no status.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;

import java.util.List;

public interface OutEtubePatientInfoService {

    void outEtubePatientInfoSave(OutEtubePatientInfoEntity outEtubePatientInfoEntity);

    /**
     * Criteria and result rows share one entity type.
     */
    List<OutEtubePatientInfoEntity> outEtubePatientInfoSelect(OutEtubePatientInfoEntity outEtubePatientInfoEntity);

    void outEtubePatientInfoUpdate(OutEtubePatientInfoEntity outEtubePatientInfoEntity);

    void outEtubePatientInfoDelete(OutEtubePatientInfoEntity outEtubePatientInfoEntity);

}
