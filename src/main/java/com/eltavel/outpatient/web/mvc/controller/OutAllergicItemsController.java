/*
 * Serves the offline clinic's allergy information lookup for the current tenant. The one GET
 * endpoint takes no parameters. It reads the tenant from CommonRequest and returns whatever
 * ResponseData OutAllergicItemsService builds for that tenant.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutAllergicItemsVo;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutAllergicItemsService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 过敏信息表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/outAllergicItems")
public class OutAllergicItemsController {

    @Resource
    private OutAllergicItemsService outAllergicItemsService;

    @Autowired
    private CommonRequest commonRequest;

    /**
     * 线下门诊 - 查询过敏信息
     */
    @GetMapping("/v1/queryAllergyInformation")
    @Operation(description = "查询过敏信息")
    @ApiOperation(value = "线下门诊-查询过敏信息", httpMethod = "GET", notes = "线下门诊-查询过敏信息")
    public ResponseData<List<QueryOutAllergicItemsVo>> queryAllergyInformation() {
        // The tenant comes only from the request context, so a caller cannot choose which tenant's
        // allergy list is returned.
        return outAllergicItemsService.queryAllergyInformation(commonRequest.getTenant());
    }

}
