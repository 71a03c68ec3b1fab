/*
 * Manages Etube patient dossier entities through named save, select, update and delete statements
 * plus queryRequired, each taking one entity whose properties MyBatis exposes by name; the writes
 * return affected rows.
 */
package com.eltavel.outpatient.data.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.eltavel.outpatient.api.model.OutEtubePatientDossierEntity;

import org.apache.ibatis.annotations.Mapper;

import java.util.List;

@Mapper
public interface OutEtubePatientDossierMapper extends BaseMapper<OutEtubePatientDossierEntity> {

    int outEtubePatientDossierSave(OutEtubePatientDossierEntity entity);

    List<OutEtubePatientDossierEntity> outEtubePatientDossierSelect(OutEtubePatientDossierEntity entity);

    int outEtubePatientDossierUpdate(OutEtubePatientDossierEntity entity);

    int outEtubePatientDossierDelete(OutEtubePatientDossierEntity entity);

    List<OutEtubePatientDossierEntity> queryRequired(OutEtubePatientDossierEntity entity);
}
