/*
 * Declares calls that push and query patient, tag, indicator and record data, mostly driven by a
 * RequestDto. Every method except getByPatientId returns ResponseData. pushRecord and checkRecord
 * take no arguments and declare IOException, and pushTagNetwork declares ParseException, so
 * callers must handle these checked exceptions.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.dto.RequestDto;
import com.eltavel.outpatient.api.model.OutEtubePatientDossierEntity;
import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.model.OutExpertStudioRecordEntity;
import com.eltavel.outpatient.api.util.ResponseData;

import java.io.IOException;
import java.text.ParseException;

public interface ExpertStudioService {

    ResponseData batchPush(Integer orgId);

    ResponseData test(RequestDto requestDto);

    ResponseData pushTagInfo(RequestDto requestDto);

    /**
     * ParseException is checked, so each caller must catch or rethrow it.
     */
    ResponseData pushTagNetwork(RequestDto requestDto) throws ParseException;

    /**
     * Takes no arguments, so all its inputs come from inside the implementation.
     */
    ResponseData pushRecord() throws IOException;

    ResponseData checkRecord() throws IOException;

    ResponseData pushStudioPatient(OutExpertStudioRecordEntity entity);

    ResponseData pushStudioPatients(OutExpertStudioRecordEntity entity);

    ResponseData queryPatient(OutEtubePatientInfoEntity studioPatientEntity);

    ResponseData updatePatient(OutEtubePatientInfoEntity studioPatientEntity);

    ResponseData queryPatientDossier(OutEtubePatientDossierEntity studioPatientDossierEntity);

    ResponseData updatePatientDossier(OutEtubePatientDossierEntity studioPatientDossierEntity);

    /**
     * Returns the RequestDto itself, not a ResponseData, so its result can be passed straight to
     * the methods here that take a RequestDto.
     */
    RequestDto getByPatientId(Integer patientId);

    ResponseData pushTag(RequestDto requestDto);

    ResponseData queryIndicatorGroup(RequestDto requestDto);

    ResponseData queryTagTree(RequestDto requestDto);

    ResponseData insertPatientTagInfo(RequestDto requestDto);

    ResponseData deletePatientTagInfo(RequestDto requestDto);

    ResponseData queryIndicatorInfo(RequestDto requestDto);

    ResponseData insertPatientIndicatorUpload(RequestDto requestDto);
}
