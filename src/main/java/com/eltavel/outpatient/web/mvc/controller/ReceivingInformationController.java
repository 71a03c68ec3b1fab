/*
 * Exposes receiving-information endpoints under /receivingInformation/v1 to save, delete, edit,
 * list and look up records by id or by patient id. Every handler validates its body with @Valid
 * and returns the first field error's message when binding fails. Otherwise it delegates to
 * ReceivingInformationService, which builds the returned ResponseData. Only the save path checks
 * for a patient id and stamps the caller's tenant before delegating.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.ReceivingInformationDto;
import com.eltavel.outpatient.api.model.ReceivingInformationEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.ReceivingInformationService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/receivingInformation")
public class ReceivingInformationController {
    /**
     * All five operations end in a single call to this service.
     */
    @Autowired
    private ReceivingInformationService receivingInformationService;


    /**
     * Used only by the save handler to obtain the current tenant id.
     */
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 保存收货信息
     */
    @PostMapping("/v1/saveReceivingInformation")
    @Operation(description = "保存收货信息")
    @ApiOperation(value = "保存收货信息", httpMethod = "POST", notes = "保存收货信息")
    public ResponseData saveReceivingInformation(@RequestBody @Valid ReceivingInformationEntity parameter, BindingResult bindingResult) {
        // Binding errors are collected, not thrown, so the client gets the first field error
        // message as an error response.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        Integer patientId = parameter.getPatientId();
        // Checked by hand because validation alone does not reject a missing patient id; saving
        // without one returns an error and the service is not called.
        if (patientId == null) {
            return ResponseData.error("患者id不能为空");
        }
        // The tenant is written after both checks pass, replacing any tenant id sent in the body.
        parameter.setTenantId(commonRequest.getTenant());
        return receivingInformationService.saveReceivingInformation(parameter);
    }

    /**
     * 删除收货信息
     */
    @PostMapping("/v1/delReceivingInformation")
    @Operation(description = "删除收货信息")
    @ApiOperation(value = "删除收货信息", httpMethod = "POST", notes = "删除收货信息")
    public ResponseData delReceivingInformation(@RequestBody @Valid ReceivingInformationEntity parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Delete passes the validated entity through unchanged; no tenant or patient checks are
        // made here.
        return receivingInformationService.delReceivingInformation(parameter);
    }

    /**
     * 编辑收货信息
     */
    @PostMapping("/v1/editReceivingInformation")
    @Operation(description = "编辑收货信息")
    @ApiOperation(value = "编辑收货信息", httpMethod = "POST", notes = "编辑收货信息")
    public ResponseData editReceivingInformation(@RequestBody @Valid ReceivingInformationEntity parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Edit likewise passes the entity through without stamping a tenant.
        return receivingInformationService.editReceivingInformation(parameter);
    }

    /**
     * 查询收货信息列表
     */
    @PostMapping("/v1/receivingInformationList")
    @Operation(description = "查询收货信息列表")
    @ApiOperation(value = "查询收货信息列表", httpMethod = "POST", notes = "查询收货信息列表")
    public ResponseData<PageInfo<ReceivingInformationEntity>> receivingInformationList(@RequestBody @Valid ReceivingInformationDto parameter, BindingResult bindingResult) {
        // Paging parameters travel inside the DTO; the service returns them wrapped in PageInfo.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        return receivingInformationService.receivingInformationList(parameter);
    }

    /**
     * 根据id查询收货信息
     */
    @PostMapping("/v1/searchReceivingInformationById")
    @Operation(description = "根据id查询收货信息")
    @ApiOperation(value = "根据id查询收货信息", httpMethod = "POST", notes = "根据id查询收货信息")
    public ResponseData<ReceivingInformationEntity> searchReceivingInformationById(@RequestBody @Valid ReceivingInformationEntity parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // The whole entity is passed on, and the service reads the id it needs from it.
        return receivingInformationService.searchReceivingInformationById(parameter);
    }

    /**
     * 根据患者id查询收货信息
     */
    @PostMapping("/v1/searchReceivingInformationByPatientId")
    @Operation(description = "根据患者id查询收货信息")
    @ApiOperation(value = "根据患者id查询收货信息", httpMethod = "POST", notes = "根据患者id查询收货信息")
    public ResponseData<List<ReceivingInformationEntity>> searchReceivingInformationByPatientId(@RequestBody @Valid ReceivingInformationEntity parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Returns a plain list, not a page, of the patient's receiving records as built by the
        // service.
        return receivingInformationService.searchReceivingInformationByPatientId(parameter);
    }
}
