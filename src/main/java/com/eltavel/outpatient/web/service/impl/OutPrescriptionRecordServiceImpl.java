/*
 * Stores one prescription operation record: it copies the DTO's matching properties into a new
 * entity, stamps operationTime with the current server time and inserts the entity.
 */
package com.eltavel.outpatient.web.service.impl;

import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionRecordDto;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionRecord;
import com.eltavel.outpatient.data.repository.OutPrescriptionRecordMapper;
import com.eltavel.outpatient.web.service.OutPrescriptionRecordService;

import java.util.Date;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutPrescriptionRecordServiceImpl implements OutPrescriptionRecordService {
    @Autowired
    private OutPrescriptionRecordMapper outPrescriptionRecordMapper;

    @Override
    public void insertOutPrescriptionRecord(OutPrescriptionRecordDto outPrescriptionRecordDto) {
        OutPrescriptionRecord outPrescriptionRecord =new OutPrescriptionRecord();
        BeanUtils.copyProperties(outPrescriptionRecordDto,outPrescriptionRecord);
        // Set after the copy, so any operationTime in the DTO is overwritten.
        outPrescriptionRecord.setOperationTime(new Date());
        outPrescriptionRecordMapper.insert(outPrescriptionRecord);
    }
}
