/*
 * Serves skin tests: it lists test entries page by page and records a test result for one
 * prescription drug. Recording a result needs a verifier whose password, fetched through
 * SysServiceFeign, matches the one supplied. Only then is the drug row updated and a new
 * OutSkinRecords row inserted, named after the verifier from that lookup. Every validation failure
 * comes back as a ResponseData.error value, not an exception.
 */
package com.eltavel.outpatient.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.dto.medicalRecord.PerformSkinTestDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QuerySkinTestDto;
import com.eltavel.outpatient.api.enums.OutpatientDataStatusEnum;
import com.eltavel.outpatient.api.model.prescription.OutPrescriptionDrug;
import com.eltavel.outpatient.api.model.prescription.OutSkinRecords;
import com.eltavel.outpatient.api.sysModel.request.SysEasyEntity;
import com.eltavel.outpatient.api.sysModel.respones.SysUserVo;
import com.eltavel.outpatient.api.util.HyposensitizationUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.prescription.QuerySkinTestListVo;
import com.eltavel.outpatient.data.repository.OutPrescriptionDrugMapper;
import com.eltavel.outpatient.data.repository.OutSkinRecordsMapper;
import com.eltavel.outpatient.web.feign.SysServiceFeign;
import com.eltavel.outpatient.web.service.OutSkinRecordsMapperService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutSkinRecordsMapperServiceImpl implements OutSkinRecordsMapperService {

    @Autowired
    private OutSkinRecordsMapper outSkinRecordsMapper;

    @Autowired
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;


    @Autowired
    private SysServiceFeign sysServiceFeign;
    /**
     * Pages the list with PageHelper and passes each patient name through
     * HyposensitizationUtil.hyposensitizationForName before returning it. Both current and size
     * are required.
     */
    @Override
    public ResponseData<PageResult<QuerySkinTestListVo>> querySkinTestList(QuerySkinTestDto parameter) {
        if (parameter.getCurrent() == null || parameter.getSize() == null) {
            return ResponseData.error("页码不能为空");
        }
        // Padded to whole days only when both dates are present: start D becomes "D 00:00:00" and
        // end D becomes "D 23:59:59". A lone start or end is passed on as given.
        if(!StringUtil.isEmpty(parameter.getStartTime())&&!StringUtil.isEmpty(parameter.getEndTime())){
            parameter.setStartTime(parameter.getStartTime()+" 00:00:00");
            parameter.setEndTime(parameter.getEndTime()+" 23:59:59");
        }
        // startPage applies to the next query on this thread, so nothing may run between it and
        // querySkinTestList.
        PageHelper.startPage(parameter.getCurrent(), parameter.getSize());
        List<QuerySkinTestListVo> querySkinTestListVos = outSkinRecordsMapper.querySkinTestList(parameter);
        for (QuerySkinTestListVo record : querySkinTestListVos) {
            String patientName = HyposensitizationUtil.hyposensitizationForName(record.getPatientName());
            record.setPatientName(patientName);
        }
        // PageInfo reads the total from the page list the mapper returned, so it must wrap that
        // same list, which the loop above changed in place.
        PageInfo<QuerySkinTestListVo> pageInfo = new PageInfo<>(querySkinTestListVos);
        PageResult<QuerySkinTestListVo> pageResult = new PageResult<>(parameter.getCurrent(), parameter.getSize());
        pageResult.setTotal(Integer.parseInt(String.valueOf(pageInfo.getTotal())));
        pageResult.setPages(pageInfo.getPages());
        pageResult.setRecords(querySkinTestListVos);
        pageResult.setCurrent(parameter.getCurrent());
        pageResult.setSize(parameter.getSize());
        return ResponseData.success(pageResult);
    }

    /**
     * Records a skin test result for the drug row parameter.getId(), after the verifier's password
     * is checked against the system service.
     */
    @Override
    public ResponseData<String> performSkinTest(PerformSkinTestDto parameter) {
        if (null == parameter.getSkinTestStatus() || null == parameter.getVerifierID()) {
            return ResponseData.error("参数不能为空");
        }
        if (StringUtils.isEmpty(parameter.getVerifierPassword())) {
            return ResponseData.error("密码不能为空");
        }
        OutPrescriptionDrug outPrescriptionDrug = outPrescriptionDrugMapper.selectById(parameter.getId());
        if (outPrescriptionDrug==null){
            return ResponseData.error("找不到记录！");
        }
        //校验账号密码
        SysEasyEntity entity=new SysEasyEntity();
        entity.setId(String.valueOf(parameter.getVerifierID()));
        ResponseData<SysUserVo> info = sysServiceFeign.getInfo(entity);
        SysUserVo infoData;
        if (!Objects.isNull(info) && info.isSuccess() && info.getData() != null) {
            infoData = info.getData();
            // Plain string comparison with the password the system service holds; on a mismatch
            // the method returns before anything is written.
            if(!infoData.getPassword().equals(parameter.getVerifierPassword())){
                return ResponseData.error("密码错误");
            }
        } else {
            // A null response, a failed one and one without data all end here, so infoData is
            // always set by the time the code below reads it.
            return ResponseData.error("查询信息失败{}", JSONObject.toJSONString(parameter.getVerifierID()));
        }
        outPrescriptionDrug.setIsSkinTest(3);
        // Status 1 is stored as "阴性" and any other value as "阳性", both on the drug row and on the
        // new record.
        outPrescriptionDrug.setSkinTestResult(parameter.getSkinTestStatus()==1?"阴性":"阳性");
        outPrescriptionDrugMapper.updateById(outPrescriptionDrug);
        OutSkinRecords outSkinRecords = new OutSkinRecords();
        outSkinRecords.setTenantId(parameter.getTenantId());
        outSkinRecords.setPrescriptionDrugId(outPrescriptionDrug.getId());
        outSkinRecords.setDrugNo(outPrescriptionDrug.getDrugNo());
        outSkinRecords.setDrugName(outPrescriptionDrug.getDrugName());
        outSkinRecords.setSkinTestResult(parameter.getSkinTestStatus()==1?"阴性":"阳性");
        outSkinRecords.setSkinTestStatus(parameter.getSkinTestStatus());
        outSkinRecords.setStatus(OutpatientDataStatusEnum.NORMAL.getValue());
        outSkinRecords.setSkinRemark(parameter.getRemarks());
        outSkinRecords.setOperatorId(parameter.getOperatorId());
        outSkinRecords.setOperatorName(parameter.getOperatorName());
        outSkinRecords.setVerifierId(parameter.getVerifierID());
        // The verifier name comes from the system service lookup, not from the request.
        outSkinRecords.setVerifierName(infoData.getUserName());
        outSkinRecords.setUpdateTime(new Date());
        outSkinRecordsMapper.insert(outSkinRecords);
        return ResponseData.success("操作完成！");
    }
}
