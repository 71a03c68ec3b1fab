/*
 * Declares four operations over OutEtubePatientDossierEntity. Only select returns data; save,
 * update and delete are void, so no status value comes back to the caller.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutEtubePatientDossierEntity;

import java.util.List;

public interface OutEtubePatientDossierService {

    void outEtubePatientDossierSave(OutEtubePatientDossierEntity outEtubePatientDossierEntity);

    /**
     * The same entity type serves as the query criteria and as the row type of the result list.
     */
    List<OutEtubePatientDossierEntity> outEtubePatientDossierSelect(OutEtubePatientDossierEntity outEtubePatientDossierEntity);

    void outEtubePatientDossierUpdate(OutEtubePatientDossierEntity outEtubePatientDossierEntity);

    void outEtubePatientDossierDelete(OutEtubePatientDossierEntity outEtubePatientDossierEntity);

}
