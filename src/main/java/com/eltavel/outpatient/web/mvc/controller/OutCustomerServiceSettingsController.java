/*
 * REST controller for customer service settings, reached under /out/customer/service/settings with
 * save, select, update and delete. No HTTP method is given on these @RequestMapping annotations,
 * so each path accepts any method. Every endpoint stamps the tenant from CommonRequest onto the
 * posted entity and passes the entity to OutCustomerServiceSettingsService. Save and delete reject
 * a request without patient ids. Update accepts either patient ids or both an old and a new user
 * id. Save also appends the current user id to the entity's change record.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.OutCustomerServiceSettingsEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutCustomerServiceSettingsService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class OutCustomerServiceSettingsController {

    @Autowired
    private OutCustomerServiceSettingsService outCustomerServiceSettingsService;

    @Autowired
    private CommonRequest commonRequest;

    public SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 保存客服设置
     */
    @ApiOperation(value = "保存客服设置", httpMethod = "POST", notes = "保存客服设置")
    @RequestMapping("/out/customer/service/settings/save")
    public ResponseData outCustomerServiceSettingsSave(@RequestBody @Valid OutCustomerServiceSettingsEntity outCustomerServiceSettingsEntity) {
        List<Integer> patientIds = outCustomerServiceSettingsEntity.getPatientIds();
        // A null list and an empty list are both refused before any service call.
        if (patientIds == null || patientIds.size() == 0){
            return ResponseData.error("患者id为空");
        }
        Integer userId = commonRequest.getUserId();
        Integer tenant = commonRequest.getTenant();
        String changeRecord = outCustomerServiceSettingsEntity.getChangeRecord();
        outCustomerServiceSettingsEntity.setTenantId(tenant);
        // Appends "->" plus the current user id to the incoming change record, or uses the id
        // alone when the record is blank. For example, "12->15" with user 20 becomes "12->15->20",
        // and a blank record with user 20 becomes "20".
        outCustomerServiceSettingsEntity.setChangeRecord(StringUtils.isNotBlank(changeRecord)?changeRecord+"->"+userId:""+userId);
        outCustomerServiceSettingsService.outCustomerServiceSettingsSave(outCustomerServiceSettingsEntity);
        return ResponseData.success().save();
    }

    /**
     * 查询客服设置
     */
    @ApiOperation(value = "查询客服设置", httpMethod = "POST", notes = "查询客服设置")
    @RequestMapping("/out/customer/service/settings/select")
    public ResponseData<OutCustomerServiceSettingsEntity> outCustomerServiceSettingsSelect(@RequestBody @Valid OutCustomerServiceSettingsEntity outCustomerServiceSettingsEntity) {
        // The posted entity serves as the query criteria once the tenant is set, and the service's
        // PageInfo is returned as the response data.
        outCustomerServiceSettingsEntity.setTenantId(commonRequest.getTenant());
        PageInfo<OutCustomerServiceSettingsEntity> list = outCustomerServiceSettingsService.outCustomerServiceSettingsSelect(outCustomerServiceSettingsEntity);
        return ResponseData.success(list);
    }

    /**
     * 编辑客服设置
     */
    @ApiOperation(value = "编辑客服设置", httpMethod = "POST", notes = "编辑客服设置")
    @RequestMapping("/out/customer/service/settings/update")
    public ResponseData outCustomerServiceSettingsUpdate(@RequestBody @Valid OutCustomerServiceSettingsEntity outCustomerServiceSettingsEntity) {
        List<Integer> patientIds = outCustomerServiceSettingsEntity.getPatientIds();
        Integer oldUserId = outCustomerServiceSettingsEntity.getOldUserId();
        Integer newUserId = outCustomerServiceSettingsEntity.getNewUserId();
        // The request is refused only when both ways of picking records are missing. Patient ids
        // [] with old user 3 and new user 5 passes, and patient ids [1] with no user ids also
        // passes.
        if ((patientIds == null || patientIds.size() == 0) && (oldUserId == null || newUserId == null)){
            return ResponseData.error("参数不完整");
        }
        // Unlike save, update sets only the tenant and leaves the change record as sent.
        Integer tenant = commonRequest.getTenant();
        outCustomerServiceSettingsEntity.setTenantId(tenant);
        outCustomerServiceSettingsService.outCustomerServiceSettingsUpdate(outCustomerServiceSettingsEntity);
        return ResponseData.success().save();
    }

    /**
     * 删除客服设置
     */
    @ApiOperation(value = "删除客服设置", httpMethod = "POST", notes = "删除客服设置")
    @RequestMapping("/out/customer/service/settings/delete")
    public ResponseData outCustomerServiceSettingsDelete(@RequestBody @Valid OutCustomerServiceSettingsEntity outCustomerServiceSettingsEntity) {
        List<Integer> patientIds = outCustomerServiceSettingsEntity.getPatientIds();
        // Same guard as save: a null or empty patient id list ends the request with an error.
        if (patientIds == null || patientIds.size() == 0){
            return ResponseData.error("患者id为空");
        }
        Integer tenant = commonRequest.getTenant();
        outCustomerServiceSettingsEntity.setTenantId(tenant);
        outCustomerServiceSettingsService.outCustomerServiceSettingsDelete(outCustomerServiceSettingsEntity);
        return ResponseData.success().delete();
    }



}
