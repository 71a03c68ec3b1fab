/*
 * Extends MyBatis-Plus IService for OutpatientHistoryEntity, so implementations also carry its
 * generic CRUD methods. It adds a paged query and a void batch insert from see-doctor records.
 */
package com.eltavel.outpatient.web.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.eltavel.outpatient.api.dto.history.OutpatientHistoryDto;
import com.eltavel.outpatient.api.model.history.OutpatientHistoryEntity;
import com.eltavel.outpatient.api.sdkModel.OrdSeeDoctorRecordEntity;

import java.util.List;

public interface OutpatientHistoryService extends IService<OutpatientHistoryEntity> {

    IPage<OutpatientHistoryEntity> pageList(Page<OutpatientHistoryEntity> pages, OutpatientHistoryDto outpatientHistoryDto);

    /**
     * Takes a list of OrdSeeDoctorRecordEntity, whatever the parameter name suggests, and returns
     * nothing.
     */
    void timingInsertRecord(List<OrdSeeDoctorRecordEntity> allWesternMedicineOrderList);
}
