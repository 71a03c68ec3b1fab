/*
 * Declares operations over OutEtubeStudioDoctorEntity. Save and delete report through an untyped
 * ResponseData, update returns nothing, and select returns a PageHelper PageInfo page rather than
 * a plain list.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutEtubeStudioDoctorEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.github.pagehelper.PageInfo;

public interface OutEtubeStudioDoctorService {

    ResponseData outEtubeStudioDoctorSave(OutEtubeStudioDoctorEntity outEtubeStudioDoctorEntity);

    PageInfo<OutEtubeStudioDoctorEntity> outEtubeStudioDoctorSelect(OutEtubeStudioDoctorEntity outEtubeStudioDoctorEntity);

    void outEtubeStudioDoctorUpdate(OutEtubeStudioDoctorEntity outEtubeStudioDoctorEntity);

    ResponseData outEtubeStudioDoctorDelete(OutEtubeStudioDoctorEntity outEtubeStudioDoctorEntity);

}
