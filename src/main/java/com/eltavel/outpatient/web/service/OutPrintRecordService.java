/*
 * Declares save, select, update and delete for print records, each taking an OutPrintRecordEntity.
 * Only select returns data, a list of entities; the other three return nothing.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.OutPrintRecordEntity;

import java.util.List;

public interface OutPrintRecordService {
    void outPrintRecordSave(OutPrintRecordEntity outPrintRecord);
    List<OutPrintRecordEntity> outPrintRecordSelect(OutPrintRecordEntity outPrintRecord);
    void outPrintRecordUpdate(OutPrintRecordEntity outPrintRecord);
    void outPrintRecordDelete(OutPrintRecordEntity outPrintRecord);



}
