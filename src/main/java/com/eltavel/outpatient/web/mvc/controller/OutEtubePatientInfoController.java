/*
 * Provides create, query, update and delete endpoints for patient user records. Each endpoint
 * validates the entity body with @Valid and passes it straight to OutEtubePatientInfoService. No
 * tenant or user context is applied here, so the body alone decides which records are touched.
 * Every mapping uses @RequestMapping without a method, so each path accepts any HTTP method.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.OutEtubePatientInfoEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.service.OutEtubePatientInfoService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  E+ 患者用户信息 控制器
 * </p>
 **/
@RestController
public class OutEtubePatientInfoController {

    /**
     * The only dependency; this controller does not read CommonRequest.
     */
    @Autowired
    private OutEtubePatientInfoService outEtubePatientInfoService;

    /**
     * 添加患者用户信息
     */
    @RequestMapping("/out/etube/patient/info/save")
    public ResponseData outEtubePatientInfoSave(@Valid @RequestBody OutEtubePatientInfoEntity outEtubePatientInfoEntity ) {

        // The entity is saved as received; the response is the generic save success from
        // ResponseData.
        outEtubePatientInfoService.outEtubePatientInfoSave(outEtubePatientInfoEntity);
        return ResponseData.success().save();
    }


    /**
     * 查询患者用户信息
     */
    @RequestMapping("/out/etube/patient/info/select")
    public ResponseData outEtubePatientInfoSelect(@Valid @RequestBody OutEtubePatientInfoEntity outEtubePatientInfoEntity ) {

        // The body entity acts as the filter, and the matching list is returned unpaged.
        List<OutEtubePatientInfoEntity> outEtubePatientInfoEntityList = outEtubePatientInfoService.outEtubePatientInfoSelect(outEtubePatientInfoEntity);
        return ResponseData.success(outEtubePatientInfoEntityList);
    }

    /**
     * 修改患者用户信息
     */
    @RequestMapping("/out/etube/patient/info/update")
    public ResponseData outEtubePatientInfoUpdate(@Valid @RequestBody OutEtubePatientInfoEntity outEtubePatientInfoEntity ) {

        // The update is passed through without stamping any tenant or user fields.
        outEtubePatientInfoService.outEtubePatientInfoUpdate(outEtubePatientInfoEntity);
        return ResponseData.success().update();
    }

    /**
     * 删除患者用户信息
     */
    @RequestMapping("/out/etube/patient/info/delete")
    public ResponseData outEtubePatientInfoDelete(@Valid @RequestBody OutEtubePatientInfoEntity outEtubePatientInfoEntity ) {

        // The delete returns the generic delete success after the service call completes without
        // throwing.
        outEtubePatientInfoService.outEtubePatientInfoDelete(outEtubePatientInfoEntity);
        return ResponseData.success().delete();
    }

}
