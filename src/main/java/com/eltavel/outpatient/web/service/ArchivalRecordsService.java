/*
 * Declares archival record operations, each taking an ArchivalRecordsEntity.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.ArchivalRecordsEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.ArchivalRecordsVo;

import java.util.List;

public interface ArchivalRecordsService {
    /**
     * Returns a ResponseData list of ArchivalRecordsVo, while del and update return only an
     * Integer.
     */
    ResponseData<List<ArchivalRecordsVo>> save(ArchivalRecordsEntity dto);

    Integer del(ArchivalRecordsEntity dto);

    Integer update(ArchivalRecordsEntity dto);

    ResponseData pageList(ArchivalRecordsEntity dto);

    ResponseData searchOne(ArchivalRecordsEntity dto);
}
