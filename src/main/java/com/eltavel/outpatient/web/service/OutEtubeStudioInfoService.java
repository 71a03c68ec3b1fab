package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutEtubeStudioInfoEntity;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

public interface OutEtubeStudioInfoService {

    void outEtubeStudioInfoSave(OutEtubeStudioInfoEntity OutEtubeStudioInfoEntity);

    List<OutEtubeStudioInfoEntity> outEtubeStudioInfoSelect(OutEtubeStudioInfoEntity OutEtubeStudioInfoEntity);

    void outEtubeStudioInfoUpdate(OutEtubeStudioInfoEntity OutEtubeStudioInfoEntity);

    ResponseData outEtubeStudioInfoDelete(OutEtubeStudioInfoEntity OutEtubeStudioInfoEntity);

}
