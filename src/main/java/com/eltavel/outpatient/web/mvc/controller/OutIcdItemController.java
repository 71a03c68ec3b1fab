/*
 * Exposes ICD item endpoints under /outIcdItem: a paged query, plus add, edit and delete under
 * /v1, and a lookup by a list of codes. Each handler writes the tenant id from CommonRequest into
 * the input before calling OutIcdItemService. This overwrites any tenant the client sent. The four
 * /v1 handlers run bean validation first. On failure they return an error built from the first
 * field error instead of calling the service. The code lookup takes a raw list and runs no
 * validation.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.QueryOutIcdItemDto;
import com.eltavel.outpatient.api.model.OutIcdItem;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutIcdItemService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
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

@Api(value = "icd信息")
@RestController
@RequestMapping("/outIcdItem")
public class OutIcdItemController {

    @Resource
    private OutIcdItemService outIcdItemService;

    @Autowired
    private CommonRequest commonRequest;

    /**
     * 根据条件查询icd信息
     *
     * @param outIcdItem
     * @return
     */
    @PostMapping(value = "/v1/queryIcd")
    @Operation(description = "查询ICD信息")
    @ApiOperation(value = "线下门诊-查询ICD信息", httpMethod = "POST", notes = "线下门诊-查询ICD信息")
    public ResponseData<PageInfo<OutIcdItem>> queryIcd(@RequestBody @Valid QueryOutIcdItemDto outIcdItem, BindingResult  bindingResult) {
        // A BindingResult directly follows the @Valid parameter, so Spring records constraint
        // failures here instead of throwing. This check is therefore what keeps an invalid DTO
        // from reaching the service, and only the first field error's message is returned.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // The tenant is set only after validation and replaces any client value, so the query is
        // scoped by CommonRequest's tenant. The service's ResponseData, including its PageInfo
        // page, is passed back unchanged.
        outIcdItem.setTenantId(commonRequest.getTenant());
        return outIcdItemService.queryIcd(outIcdItem);
    }

    /**
     * 新增ICD信息
     *
     * @param outIcdItem
     * @return
     */
    @PostMapping(value = "/v1/addIcd")
    @Operation(description = "新增ICD信息")
    @ApiOperation(value = "线下门诊-新增ICD信息", httpMethod = "POST", notes = "线下门诊-新增ICD信息")
    public ResponseData addIcd(@RequestBody @Valid OutIcdItem outIcdItem, BindingResult  bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Add, edit and delete all follow the same order: validate, force the tenant, call the
        // service, then report success. The service result is not used here, so a failure reaches
        // the caller only as an exception thrown out of the handler.
        outIcdItem.setTenantId(commonRequest.getTenant());
        outIcdItemService.addIcd(outIcdItem);
        return ResponseData.success();
    }

    /**
     * 编辑ICD信息
     *
     * @param outIcdItem
     * @return
     */
    @PostMapping(value = "/v1/editIcd")
    @Operation(description = "编辑ICD信息")
    @ApiOperation(value = "线下门诊-编辑ICD信息", httpMethod = "POST", notes = "线下门诊-编辑ICD信息")
    public ResponseData editIcd(@RequestBody @Valid OutIcdItem outIcdItem, BindingResult  bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        outIcdItem.setTenantId(commonRequest.getTenant());
        outIcdItemService.editIcd(outIcdItem);
        return ResponseData.success();
    }

    /**
     * 删除ICD信息
     *
     * @param outIcdItem
     * @return
     */
    @PostMapping(value = "/v1/delIcd")
    @Operation(description = "删除ICD信息")
    @ApiOperation(value = "线下门诊-删除ICD信息", httpMethod = "POST", notes = "线下门诊-删除ICD信息")
    public ResponseData delIcd(@RequestBody @Valid OutIcdItem outIcdItem,BindingResult  bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        outIcdItem.setTenantId(commonRequest.getTenant());
        outIcdItemService.delIcd(outIcdItem);
        return ResponseData.success();
    }


    /**
     * 根据ICD编码列表查询ICD信息
     *
     * @param icdCodes ICD编码
     * @return
     */
    @PostMapping(value = "/queryIcdByCode")
    @Operation(description = "查询ICD信息")
    @ApiOperation(value = "线上门诊-查询ICD信息", httpMethod = "POST", notes = "线上门诊-查询ICD信息")
    public ResponseData<List<OutIcdItem>> queryIcdByCode(@RequestBody List<String> icdCodes) {
        // The tenant id is passed to the service as a separate argument beside the code list
        // rather than written onto a DTO. The list itself is not checked here.
        Integer tenantId=commonRequest.getTenant();
        return outIcdItemService.queryIcdByCode(icdCodes,tenantId);
    }


}
