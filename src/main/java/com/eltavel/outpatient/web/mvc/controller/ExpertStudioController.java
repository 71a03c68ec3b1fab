/*
 * Forwards patient, tag, indicator and dossier data to an expert studio service, with every
 * endpoint delegating to ExpertStudioService. insertStudio, pushToStudioByPatients, pushTag and
 * the four patient and dossier endpoints read the tenant from CommonRequest and stamp it on the
 * request object before the call. batchPush passes the tenant as an argument instead. The
 * dictionary and indicator endpoints pass the body straight through. Failed parameter checks
 * return ResponseData.error without calling the service. Otherwise the service's ResponseData is
 * returned unchanged, except in pushTag, which builds its own success.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.RequestDto;
import com.eltavel.outpatient.api.model.OutEtubePatientDossierEntity;
import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.model.OutExpertStudioRecordEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.ExpertStudioService;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * title: ExpertStudioController<br>
 * description: 专家工作室回流<br>
 *
 */
@RestController
@RequestMapping("/expertStudio")
public class ExpertStudioController {

    @Autowired
    private ExpertStudioService studioService;
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 患者信息回流
     * @param entity
     * @return
     */
    @PostMapping("/insertStudio")
    public ResponseData insertStudio(@RequestBody OutExpertStudioRecordEntity entity){
        Integer tenant = commonRequest.getTenant();
        Integer patientId = entity.getPatientId();
        entity.getDoctorId();
        // Only the patient id is checked. A null id returns an error before the tenant is stamped
        // or the service is called.
        if(patientId == null)
            return ResponseData.error("参数为空");
        entity.setTenantId(tenant);
        return studioService.pushStudioPatient(entity);
    }
    /**
     * 回流记录验证推送
     * @param entity
     * @return
     * @throws IOException
     */
    @PostMapping("/pushRecord")
    public ResponseData pushRecord(@RequestBody OutExpertStudioRecordEntity entity) throws IOException {
        return  studioService.pushRecord();
    }
    /**
     * 回流记录验证审核
     * @param entity
     * @return
     * @throws IOException
     */
    @PostMapping("/checkRecord")
    public ResponseData checkRecord(@RequestBody OutExpertStudioRecordEntity entity) throws IOException {
        return studioService.checkRecord();
    }

    /**
     * 多个患者数据回流
     * @param entity
     * @return
     */
    @PostMapping("/pushToStudioByPatients")
    public ResponseData pushToStudioByPatients(@RequestBody OutExpertStudioRecordEntity entity){
        Integer tenant = commonRequest.getTenant();
        List<Integer> patientIds = entity.getPatientIds();
        Integer doctorId = entity.getDoctorId();
        // Both a non-empty patient id list and a doctor id are required. An empty list is rejected
        // exactly like a missing one, and so is a null doctor id.
        if(patientIds == null || patientIds.size() < 1 || doctorId == null){
            return ResponseData.error("参数为空");
        }
        entity.setTenantId(tenant);
        return studioService.pushStudioPatients(entity);
    }

    /**
     * 患者标签数据上传
     * @param dto
     * @return
     */
    @PostMapping("/pushTag")
    public ResponseData pushTag(@RequestBody RequestDto dto){
        // The same dto is reused for both source types, with sourceType overwritten before each
        // call. The service therefore sees two calls that differ only in sourceType, in the order
        // listed.
        String[] tagType = new String[]{"PATIENT_ONLINE_TAG", "OPERATION_TAG"};
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant);
        for (String sourceType : tagType) {
            dto.setSourceType(sourceType);
            // The service's result is discarded, so the endpoint answers success whenever neither
            // call throws, whatever each push reported.
            studioService.pushTag(dto);
        }
        return ResponseData.success();
    }

    /**
     * 批量上传近一个自然年指标数据
     * @return
     */
    @PostMapping("/batchPush")
    public ResponseData batchPush(){
        Integer tenant = commonRequest.getTenant();
        // Unlike the handlers that stamp a request object, batchPush hands the tenant directly to
        // the service as its only input.
        return studioService.batchPush(tenant);
    }

    /**
     * 慢病风险预测
     * @return
     */
    @PostMapping("/test")
    public ResponseData test(){
        commonRequest.getTenant();
        RequestDto dto = new RequestDto();
        return studioService.test(dto);
    }
    /**
     * 药剂标签数据上传
     * @param dto
     * @return
     */
    @PostMapping("/pushTagInfo")
    public ResponseData pushDrugTag(@RequestBody RequestDto dto){
        commonRequest.getTenant();
        return studioService.pushTagInfo(dto);
    }
    /**
     * 社区家庭病床患者数据上传
     * @param dto
     * @return
     */
    @PostMapping("/pushTagNetwork")
    public ResponseData pushTagNetwork(@RequestBody RequestDto dto) throws ParseException {
        commonRequest.getTenant();
        return studioService.pushTagNetwork(dto);
    }
    /**
     * 一二级标签字典查询
     * @param dto
     * @return
     */
    @PostMapping("/queryTagTree")
    public ResponseData queryTagTree(@RequestBody RequestDto dto){
        // The tag-dictionary, tag-info and indicator calls below forward the posted dto as it is.
        // They do no field check and set no tenant.
        return studioService.queryTagTree(dto);
    }
    /**
     * 新增一二级标签查询
     * @param dto
     * @return
     */
    @PostMapping("/insertPatientTagInfo")
    public ResponseData insertPatientTagInfo(@RequestBody RequestDto dto){
        return studioService.insertPatientTagInfo(dto);
    }
    /**
     * 删除一二级标签查询
     * @param dto
     * @return
     */
    @PostMapping("/deletePatientTagInfo")
    public ResponseData deletePatientTagInfo(@RequestBody RequestDto dto){
        return studioService.deletePatientTagInfo(dto);
    }
    /**
     * 指标字典查询
     * @param dto
     * @return
     */
    @PostMapping("/queryIndicatorInfo")
    public ResponseData queryIndicatorInfo(@RequestBody RequestDto dto){
        return studioService.queryIndicatorInfo(dto);
    }
    /**
     * 新增患者指标上传
     * @param dto
     * @return
     */
    @PostMapping("/insertPatientIndicatorUpload")
    public ResponseData insertPatientIndicatorUpload(@RequestBody RequestDto dto){
        return studioService.insertPatientIndicatorUpload(dto);
    }


    /**
     * 查询患者系统编码
     * @param entity
     * @return
     */
    @PostMapping("/queryPatient")
    public ResponseData<OutEtubePatientInfoEntity> queryPatient(@RequestBody OutEtubePatientInfoEntity entity){
        Integer tenant = commonRequest.getTenant();
        String patientCode = entity.getPatientCode();
        // StringUtils.isBlank treats null, empty and whitespace-only codes alike, so a code of
        // three spaces is rejected like a missing one.
        if(StringUtils.isBlank(patientCode)) return ResponseData.error("参数为空");
        entity.setTenantId(tenant);
        return studioService.queryPatient(entity);
    }


    @PostMapping("/updatePatient")
    public ResponseData<OutEtubePatientInfoEntity> updatePatient(@RequestBody OutEtubePatientInfoEntity entity){
        Integer tenant = commonRequest.getTenant();
        String patientCode = entity.getPatientCode();
        // As in queryPatient, a blank patient code stops the update before the tenant is set or
        // the service is called.
        if(StringUtils.isBlank(patientCode)) return ResponseData.error("参数为空");
        entity.setTenantId(tenant);
        return studioService.updatePatient(entity);
    }


    @PostMapping("/queryPatientDossier")
    public ResponseData queryPatientDossier(@RequestBody OutEtubePatientDossierEntity entity){
        Integer tenant = commonRequest.getTenant();
        String patientCode = entity.getPatientCode();
        String studioCode = entity.getStudioCode();
        // Dossier calls need both the patient code and the studio code. Either one being blank
        // returns the error without a service call.
        if(StringUtils.isBlank(patientCode) || StringUtils.isBlank(studioCode) ) return ResponseData.error("参数为空");
        entity.setTenantId(tenant);
       return studioService.queryPatientDossier(entity);
    }

    @PostMapping("/updatePatientDossier")
    public ResponseData updatePatientDossier(@RequestBody OutEtubePatientDossierEntity entity){
        Integer tenant = commonRequest.getTenant();
        String patientCode = entity.getPatientCode();
        String studioCode = entity.getStudioCode();
        // Same two-code check as queryPatientDossier, applied before the update is forwarded.
        if(StringUtils.isBlank(patientCode) || StringUtils.isBlank(studioCode) ) return ResponseData.error("参数为空");
        entity.setTenantId(tenant);
        return studioService.updatePatientDossier(entity);
    }
}
