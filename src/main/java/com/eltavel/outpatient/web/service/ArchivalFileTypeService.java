/*
 * Declares archival file type operations in which save, del and update each return an Integer.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.ArchivalFileTypeEntity;
import com.eltavel.outpatient.api.util.ResponseData;

import java.util.List;

public interface ArchivalFileTypeService {
    Integer save(ArchivalFileTypeEntity dto);

    Integer del(ArchivalFileTypeEntity dto);

    Integer update(ArchivalFileTypeEntity dto);

    ResponseData pageList(ArchivalFileTypeEntity dto);

    ResponseData searchOne(ArchivalFileTypeEntity dto);

    /**
     * Unlike the other methods, this one is keyed by a Long recordId and returns entities
     * directly.
     */
    List<ArchivalFileTypeEntity> selectByRecordId(Long recordId);

}
