/*
 * Declares one lookup that returns approval entities for a Long bussessId.
 */
package com.eltavel.outpatient.web.service;

import com.eltavel.outpatient.api.model.datacenter.OutApprovalRecordEntity;

import java.util.List;

public interface OutApprovalRecordService {
    List<OutApprovalRecordEntity> selectApprovalList(Long bussessId);
}
