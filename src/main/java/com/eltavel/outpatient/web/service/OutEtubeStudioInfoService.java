/*
 * Declares operations over OutEtubeStudioInfoEntity. Only delete returns a ResponseData; select
 * yields a List, and save and update return nothing.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutEtubeStudioInfoEntity;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

public interface OutEtubeStudioInfoService {

    void outEtubeStudioInfoSave(OutEtubeStudioInfoEntity entity);

    List<OutEtubeStudioInfoEntity> outEtubeStudioInfoSelect(OutEtubeStudioInfoEntity entity);

    void outEtubeStudioInfoUpdate(OutEtubeStudioInfoEntity entity);

    ResponseData outEtubeStudioInfoDelete(OutEtubeStudioInfoEntity entity);

}
