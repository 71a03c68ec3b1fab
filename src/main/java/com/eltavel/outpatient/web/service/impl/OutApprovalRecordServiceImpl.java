/*
 * Looks up the records of one approval by passing the id to the mapper and returning its list as
 * is; the injected mapper is the only state.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.model.datacenter.OutApprovalRecordEntity;
import com.eltavel.outpatient.data.repository.OutApprovalRecordMapper;
import com.eltavel.outpatient.web.service.OutApprovalRecordService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* (OutApprovalRecord)表服务实现类
*/
@Service
public class OutApprovalRecordServiceImpl implements OutApprovalRecordService{

    @Autowired
    private OutApprovalRecordMapper outApprovalRecordMapper;

    @Override
    public List<OutApprovalRecordEntity> selectApprovalList(Long approvalId) {
        // The id gets no check here, so a null id reaches the mapper unchanged.
        return outApprovalRecordMapper.selectApprovalList(approvalId);
    }


}
