/*
 * Reads and writes one health record per tenant and patient. The query path finds the row, parses
 * its JSON text history columns into typed objects, and derives gender and age from the stored
 * card number. The save path inserts the row if it is absent and otherwise updates it. Both paths
 * use the same tenant_id and patient_id filter with selectOne, which fails when several rows
 * match, so at most one row may exist per pair.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.eltavel.outpatient.api.dto.medicalRecord.OutPatientHealthRecordDto;
import com.eltavel.outpatient.api.dto.medicalRecord.Out_AllergyHistoryDto;
import com.eltavel.outpatient.api.dto.medicalRecord.Out_FamilyHistoryDto;
import com.eltavel.outpatient.api.dto.medicalRecord.Out_PastHistoryDto;
import com.eltavel.outpatient.api.dto.medicalRecord.Out_PersonalHistoryDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryPatientHealthRecordDto;
import com.eltavel.outpatient.api.model.medicalRecord.OutPatientHealthRecord;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutPatientHealthRecordVo;
import com.eltavel.outpatient.data.repository.OutPatientHealthRecordMapper;
import com.eltavel.outpatient.web.service.OutPatientHealthRecordService;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * @action: 患者健康档案
 */

@Service
public class OutPatientHealthRecordServiceImpl implements OutPatientHealthRecordService {

    @Autowired
    private OutPatientHealthRecordMapper outPatientHealthRecordMapper;

    private static Logger log = LoggerFactory.getLogger(OutPatientHealthRecordServiceImpl.class);

    /**
     * @param parameter
     * @return
     * @Action 查询患者健康档案信息
     */
    @Override
    public ResponseData<QueryOutPatientHealthRecordVo> queryPatientHealthRecords(QueryPatientHealthRecordDto parameter) {
        // Filtering on both tenant and patient keeps records of the same patient id under another
        // tenant out of the result.
        QueryWrapper<OutPatientHealthRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_id", parameter.getTenantId());
        queryWrapper.eq("patient_id", parameter.getPatientId());
        OutPatientHealthRecord outPatientHealthRecord = outPatientHealthRecordMapper.selectOne(queryWrapper);
        // A missing record is not an error: the caller gets success with an empty view object
        // whose fields hold their defaults.
        if (ObjectUtils.isEmpty(outPatientHealthRecord)) {
            return ResponseData.success(new QueryOutPatientHealthRecordVo());
        }
        //数据类型转换
        QueryOutPatientHealthRecordVo queryOutPatientHealthRecordVo = getQueryOutPatientHealthRecordVo(outPatientHealthRecord);
        return ResponseData.success(queryOutPatientHealthRecordVo);
    }


    /**
     * @param parameter
     * @return
     * @Action 患者修改、新增健康档案
     */
    @Override
    public ResponseData updatePatientHealthRecords(OutPatientHealthRecordDto parameter) {
        log.info("更新患者健康档案-PatientId:{}", parameter.getPatientId());
        // Both ids are required because together they form the key used to find an existing
        // record.
        if (ObjectUtils.isEmpty(parameter) || parameter.getPatientId() == null||parameter.getTenantId()==null) {
            return ResponseData.error("更新患者健康档案失败！患者ID和租户不能为空");
        }
        QueryWrapper<OutPatientHealthRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_id", parameter.getTenantId());
        queryWrapper.eq("patient_id", parameter.getPatientId());
        // The stored row is read only to choose between insert and update and to supply its id;
        // its other values are not merged into the entity that is written.
        OutPatientHealthRecord patientHealthRecord = outPatientHealthRecordMapper.selectOne(queryWrapper);
        OutPatientHealthRecord outPatientHealthRecord = new OutPatientHealthRecord();
        // Copies same-named properties from the request, so any field the request leaves null is
        // null on the written entity.
        BeanUtils.copyProperties(parameter, outPatientHealthRecord);
        // First save for this tenant and patient, so the create audit fields are filled from the
        // operator and the current time.
        if (patientHealthRecord == null) {
            outPatientHealthRecord.setCreateId(parameter.getOperator());
            outPatientHealthRecord.setCreateTime(new Date());
            outPatientHealthRecord.setCreateName(parameter.getOperatorName());
            int size = outPatientHealthRecordMapper.insert(outPatientHealthRecord);
            log.info("患者新增健康档案结束-更新数量:{}-PatientId:{}", size, parameter.getPatientId());
        } else {
            // Reusing the stored id makes updateById target the row found above, and the update
            // audit fields record who changed it and when.
            outPatientHealthRecord.setId(patientHealthRecord.getId());
            outPatientHealthRecord.setUpdateId(parameter.getOperator());
            outPatientHealthRecord.setUpdateTime(new Date());
            outPatientHealthRecord.setUpdateName(parameter.getOperatorName());
            int size = outPatientHealthRecordMapper.updateById(outPatientHealthRecord);
            log.info("患者修改健康档案结束-更新数量:{}-PatientId:{}", size, parameter.getPatientId());
        }
        return ResponseData.success("操作完成");
    }

    /**
     * @param outPatientHealthRecord
     * @return
     * @Action 数据类型转换工具
     */
    private static QueryOutPatientHealthRecordVo getQueryOutPatientHealthRecordVo(OutPatientHealthRecord outPatientHealthRecord) {
        QueryOutPatientHealthRecordVo queryOutPatientHealthRecordVo = new QueryOutPatientHealthRecordVo();
        // Copies matching properties first; the history fields, held as JSON text on the entity,
        // are then set by hand as parsed lists or objects.
        BeanUtils.copyProperties(outPatientHealthRecord, queryOutPatientHealthRecordVo);
        // Disease, surgery, allergy and family history are JSON arrays, so each parses to a list
        // of its item type, while smoking and drinking history below are single objects.
        queryOutPatientHealthRecordVo.setDiseaseHistory(JSON.parseArray(outPatientHealthRecord.getDiseaseHistory(), Out_PastHistoryDto.class));//患过疾病
        queryOutPatientHealthRecordVo.setSurgicalHistory(JSON.parseArray(outPatientHealthRecord.getSurgicalHistory(), Out_PastHistoryDto.class));//手术史
        queryOutPatientHealthRecordVo.setAllergyHistory(JSON.parseArray(outPatientHealthRecord.getAllergyHistory(), Out_AllergyHistoryDto.class));//过敏史
        queryOutPatientHealthRecordVo.setFamilyHistory(JSON.parseArray(outPatientHealthRecord.getFamilyHistory(), Out_FamilyHistoryDto.class));//家族史
        queryOutPatientHealthRecordVo.setSmokingHistory(JSON.parseObject(outPatientHealthRecord.getSmokingHistory(), Out_PersonalHistoryDto.class));//吸烟史
        queryOutPatientHealthRecordVo.setDrinkingHistroy(JSON.parseObject(outPatientHealthRecord.getDrinkingHistroy(), Out_PersonalHistoryDto.class));//饮酒史
        //格式化患者年龄性别
        Map<String, String> birAgeSex = StringUtil.getBirAgeSex(outPatientHealthRecord.getPatientCardNo());
        // The map returned by StringUtil.getBirAgeSex is read under the keys sexCode and age, so
        // gender comes from the card number rather than from a stored column.
        queryOutPatientHealthRecordVo.setGender(birAgeSex.get("sexCode"));//性别
        // An empty age gives null rather than zero. Any other value must be numeric text, because
        // Integer.valueOf throws otherwise; for example, "35" becomes 35.
        queryOutPatientHealthRecordVo.setAge(ObjectUtils.isEmpty(birAgeSex.get("age")) ? null : Integer.valueOf(birAgeSex.get("age")));//年龄
        // The card number is cleared only after age and gender are derived from it, so the
        // response carries those values but not the number.
        queryOutPatientHealthRecordVo.setPatientCardNo(null);//不返回证件号
        return queryOutPatientHealthRecordVo;
    }


}
