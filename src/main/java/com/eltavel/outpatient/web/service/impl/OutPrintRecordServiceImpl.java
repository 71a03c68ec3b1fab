/*
 * Thin service over the print record table. Each method passes the given entity straight to the
 * mapper method of the same name, with no checks, defaults or conversion of its own, so the rules
 * for filtering and matching all sit in the mapper.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.model.OutPrintRecordEntity;
import com.eltavel.outpatient.data.repository.OutPrintRecordMapper;
import com.eltavel.outpatient.web.service.OutPrintRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 打印记录表 impl
 */
@Service
public class OutPrintRecordServiceImpl implements OutPrintRecordService {

    @Resource
    private OutPrintRecordMapper outPrintRecordMapper;

    @Override
    public void outPrintRecordSave(OutPrintRecordEntity entity) {
        outPrintRecordMapper.outPrintRecordSave(entity);
    }

    @Override
    public List<OutPrintRecordEntity> outPrintRecordSelect(OutPrintRecordEntity entity) {
        // The mapper's list is returned unchanged.
        return outPrintRecordMapper.outPrintRecordSelect(entity);
    }

    @Override
    public void outPrintRecordUpdate(OutPrintRecordEntity entity) {
        outPrintRecordMapper.outPrintRecordUpdate(entity);
    }

    @Override
    public void outPrintRecordDelete(OutPrintRecordEntity entity) {
        outPrintRecordMapper.outPrintRecordDelete(entity);
    }
}
