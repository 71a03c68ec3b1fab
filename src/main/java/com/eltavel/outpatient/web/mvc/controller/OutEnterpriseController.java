/*
 * Handles signing-unit endpoints under /outEnterprise: save, paged query, detail lookup and an
 * unpaged unit list. Each handler receives a @Valid body followed by a BindingResult, so
 * validation failures are reported as a ResponseData error instead of an exception. When
 * validation passes, the handler stamps the tenant, operator id and operator name from
 * CommonRequest onto the parameter. It then returns the service's ResponseData exactly as built,
 * so success and error shaping happen in OutEnterpriseService. The three query endpoints share
 * QuerySigningUnitsDto and differ only in the service method and return type.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.pending.QuerySigningUnitsDto;
import com.eltavel.outpatient.api.dto.pending.SaveEnterpriseDto;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.pending.QuerySigningUnitsVo;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutEnterpriseService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 签约单位相关接口
 */
@RestController
@RequestMapping("/outEnterprise")
public class OutEnterpriseController {
    @Resource
    private OutEnterpriseService outEnterpriseService;

    /**
     * Source of tenant and operator identity stamped onto every request parameter.
     */
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 保存签约单位
     */
    @UserOptLogger(operation = "保存签约单位")
    @PostMapping("/v1/saveEnterprise")
    @Operation(description = "保存签约单位")
    @ApiOperation(value = "保存签约单位", httpMethod = "POST", notes = "保存签约单位")
    public ResponseData<String> saveEnterprise(@RequestBody @Valid SaveEnterpriseDto parameter, BindingResult bindingResult) {
        // With BindingResult declared right after the @Valid body, Spring collects constraint
        // violations here instead of throwing; only the first field error's default message is
        // returned, and the service is not called.
        if (bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // The tenant and operator are set after validation, so the constraints on the DTO are
        // checked against the client's values for these fields, not the context values.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // The service builds the full response, including any error message, and the controller
        // passes it through unchanged.
        return outEnterpriseService.saveEnterprise(parameter);
    }

    /**
     * 查询签约单位
     */
    @PostMapping("/v1/querySigningUnits")
    @Operation(description = "查询签约单位")
    @ApiOperation(value = "查询签约单位", httpMethod = "POST", notes = "查询签约单位")
    public ResponseData<PageResult<QuerySigningUnitsVo>> querySigningUnits(@RequestBody @Valid QuerySigningUnitsDto parameter,
                                                                    BindingResult bindingResult) {
        // Validation errors short-circuit with the first field error's message before any query
        // runs.
        if (bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Returns a page wrapped by the service; paging fields come from the validated body.
        return outEnterpriseService.querySigningUnits(parameter);
    }

    /**
     * 查询签约单位详情
     */
    @PostMapping("/v1/querySigningUnitsDetails")
    @Operation(description = "查询签约单位详情")
    @ApiOperation(value = "查询签约单位", httpMethod = "POST", notes = "查询签约单位")
    public ResponseData<QuerySigningUnitsVo> querySigningUnitsDetails(@RequestBody @Valid QuerySigningUnitsDto parameter,
                                                                           BindingResult bindingResult) {
        // Uses the same DTO and validation as the paged query but returns a single record built by
        // the service.
        if (bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outEnterpriseService.querySigningUnitsDetails(parameter);
    }

    /**
     * 查询单位
     */
    @PostMapping("/v1/queryUnits")
    @Operation(description = "查询单位")
    @ApiOperation(value = "查询单位", httpMethod = "POST", notes = "查询单位")
    public ResponseData<List<QuerySigningUnitsVo>> queryUnits(@RequestBody @Valid QuerySigningUnitsDto parameter,
                                                                      BindingResult bindingResult) {
        // Same filters as the paged query, but the service returns a plain list with no paging
        // wrapper.
        if (bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outEnterpriseService.queryUnits(parameter);
    }

}
