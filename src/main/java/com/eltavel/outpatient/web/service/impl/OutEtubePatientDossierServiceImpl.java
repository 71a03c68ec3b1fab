/*
 * Passes patient dossier entities straight to OutEtubePatientDossierMapper for save, select,
 * update and delete, with no checks or changes. Each method forwards its argument and returns the
 * mapper's result where there is one.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.model.OutEtubePatientDossierEntity;
import com.eltavel.outpatient.data.repository.OutEtubePatientDossierMapper;
import com.eltavel.outpatient.web.service.OutEtubePatientDossierService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OutEtubePatientDossierServiceImpl implements OutEtubePatientDossierService {
    @Resource
    private OutEtubePatientDossierMapper outEtubePatientDossierMapper;

    @Override
    public void outEtubePatientDossierSave(OutEtubePatientDossierEntity entity) {
        outEtubePatientDossierMapper.outEtubePatientDossierSave(entity);
    }

    /**
     * The same entity type serves both as the filter argument and as the type of the returned
     * rows.
     */
    @Override
    public List<OutEtubePatientDossierEntity> outEtubePatientDossierSelect(OutEtubePatientDossierEntity entity) {
        return outEtubePatientDossierMapper.outEtubePatientDossierSelect(entity);
    }

    @Override
    public void outEtubePatientDossierUpdate(OutEtubePatientDossierEntity entity) {
        outEtubePatientDossierMapper.outEtubePatientDossierUpdate(entity);
    }

    @Override
    public void outEtubePatientDossierDelete(OutEtubePatientDossierEntity entity) {
        outEtubePatientDossierMapper.outEtubePatientDossierDelete(entity);
    }
}
