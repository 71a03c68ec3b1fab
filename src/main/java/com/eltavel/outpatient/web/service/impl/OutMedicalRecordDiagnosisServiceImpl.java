/*
 * Keeps the diagnoses attached to a patient's outpatient medical record. Saving replaces all rows
 * for a tenant, patient and outpatient number with a new list, and reads fetch rows by visit or
 * return diagnosis history through the mapper. Each method first checks its ids and throws
 * RunDisplayException with a message when required ones are null, so callers get an error instead
 * of a loosely filtered query.
 */
package com.eltavel.outpatient.web.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.model.medicalRecord.OutMedicalRecordDiagnosis;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryHistoricalDiagnosisVo;
import com.eltavel.outpatient.data.repository.OutMedicalRecordDiagnosisMapper;
import com.eltavel.outpatient.web.mvc.exception.RunDisplayException;
import com.eltavel.outpatient.web.service.OutMedicalRecordDiagnosisService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OutMedicalRecordDiagnosisServiceImpl implements OutMedicalRecordDiagnosisService {

    @Autowired
    private OutMedicalRecordDiagnosisMapper outMedicalRecordDiagnosisMapper;

    private static Logger log = LoggerFactory.getLogger(OutMedicalRecordDiagnosisServiceImpl.class);

    @Override
    public ResponseData updateMedicalRecordDiagnosis(Integer tenantId, Integer patientId, String outpatientNo, List<OutMedicalRecordDiagnosis> outMedicalRecordDiagnosisList) {

        // Tenant, patient and a non-empty list are required; the outpatient number is not checked
        // here.
        if (tenantId != null && patientId != null && ! CollectionUtils.isEmpty(outMedicalRecordDiagnosisList)){
            log.info("更新病历诊断-门诊号:{}-患者ID:{}",outpatientNo,patientId);

            //删除历史数据
            QueryWrapper<OutMedicalRecordDiagnosis> delOutDiagnosis = new QueryWrapper<>();
            delOutDiagnosis.eq("tenant_id", tenantId);
            delOutDiagnosis.eq("patient_id", patientId);
            delOutDiagnosis.eq("outpatient_no", outpatientNo);
            outMedicalRecordDiagnosisMapper.delete(delOutDiagnosis);
            //更新现在数据
            Integer size = outMedicalRecordDiagnosisMapper.batchInsert(outMedicalRecordDiagnosisList);
            System.out.printf("size"+size);
            return ResponseData.success();
        }else {
            throw new RunDisplayException("更新病历信息数据不能为空！");
        }

    }

    @Override
    public List<OutMedicalRecordDiagnosis> queryMedicalRecordDiagnosis(Integer tenantId, Integer patientId, String outpatientNo) {
        if (tenantId != null && patientId != null){
            // Uses the same three-key filter as the replace step, so it reads back the set that
            // step writes.
            QueryWrapper<OutMedicalRecordDiagnosis> outDiagnosis = new QueryWrapper<>();
            outDiagnosis.eq("tenant_id", tenantId);
            outDiagnosis.eq("patient_id", patientId);
            outDiagnosis.eq("outpatient_no", outpatientNo);
            return outMedicalRecordDiagnosisMapper.selectList(outDiagnosis);
        }else {
            throw new RunDisplayException("查询病历信息数据不能为空！");
        }
    }

    @Override
    public List<OutMedicalRecordDiagnosis> queryMedicalRecordDiagnosisByOutpatientNo(Integer tenantId, String outpatientNo) {
        // Only the tenant is required, and rows are matched by outpatient number across all
        // patients of the tenant.
        if (tenantId != null ){
            QueryWrapper<OutMedicalRecordDiagnosis> outDiagnosis = new QueryWrapper<>();
            outDiagnosis.eq("tenant_id", tenantId);
            outDiagnosis.eq("outpatient_no", outpatientNo);
            return outMedicalRecordDiagnosisMapper.selectList(outDiagnosis);
        }else {
            throw new RunDisplayException("查询病历信息数据不能为空！");
        }
    }

    @Override
    public List<QueryHistoricalDiagnosisVo> queryHistoricalDiagnosis(Integer tenantId, Integer patientId, Integer outMedicalDiagnosisType) {
        if (tenantId != null && patientId != null){
            // The diagnosis type goes to the mapper unchecked, so a null type is passed through as
            // is.
            return outMedicalRecordDiagnosisMapper.queryHistoricalDiagnosis(tenantId,patientId,outMedicalDiagnosisType);
        }else {
            throw new RunDisplayException("查询病历信息数据不能为空！");
        }
    }
}
