/*
 * Serves the pending-item endpoints under /outPendingItems: querying items, saving items, and
 * changing an item's state. Every handler follows the same sequence as the pending-account
 * controller. It returns the first field error's message when validation fails, overwrites the
 * tenant and the operator id and name from CommonRequest, and then returns whatever
 * OutPendingItemsService produces. The query returns a plain list rather than a page, and only the
 * two write handlers carry @UserOptLogger.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.pending.QueryPendingItemsDto;
import com.eltavel.outpatient.api.dto.pending.SavePendingItemsDto;
import com.eltavel.outpatient.api.dto.pending.UpdateStatePendingItemsDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.pending.QueryPendingItemsVo;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutPendingItemsService;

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

@RestController
@RequestMapping("/outPendingItems")
public class OutPendingItemsController {

    /**
     * All item logic lives in this service. Each handler calls exactly one of its methods.
     */
    @Resource
    private OutPendingItemsService outPendingItemsService;

    /**
     * Read inside every handler to get the tenant and operator for that request.
     */
    @Autowired
    private CommonRequest commonRequest;

    //    查询挂账项目
    @PostMapping(value = "/v1/queryPendingItems")
    @Operation(description = "查询挂账项目")
    @ApiOperation(value = "查询挂账项目", httpMethod = "POST", notes = "查询挂账项目")
    public ResponseData<List<QueryPendingItemsVo>> QueryPendingItemsDto(@RequestBody @Valid QueryPendingItemsDto parameter, BindingResult bindingResult){
        // The BindingResult has to follow the @Valid body directly, or Spring throws before this
        // check can run.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Runs after validation, so identity values supplied in the body never reach the service.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // The handler and the service method are both named after the DTO type, not after the
        // action they perform.
        return outPendingItemsService.QueryPendingItemsDto(parameter);
    }


//保存挂账项目
    @UserOptLogger(operation = "保存挂账项目")
    @PostMapping(value = "/v1/savePendingItems")
    @Operation(description = "保存挂账项目")
    @ApiOperation(value = "保存挂账项目", httpMethod = "POST", notes = "保存挂账项目")
    public ResponseData<String> savePendingItems(@RequestBody @Valid SavePendingItemsDto parameter, BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // The save request is stamped with the operator before delegation, the same as the query.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // The service's message result is returned unchanged.
        return outPendingItemsService.savePendingItems(parameter);
    }

//修改状态挂账项目
    @UserOptLogger(operation = "修改状态挂账项目")
    @PostMapping(value = "/v1/updateStatePendingItems")
    @Operation(description = "修改状态挂账项目")
    @ApiOperation(value = "修改状态挂账项目", httpMethod = "POST", notes = "修改状态挂账项目")
    public ResponseData<String> updateStatePendingItems(@RequestBody @Valid UpdateStatePendingItemsDto parameter, BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // State changes get the same tenant and operator stamping, so the service sees who changed
        // the state.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Whether an item's new state is allowed is left to the service, because this handler only
        // checks bean constraints.
        return outPendingItemsService.updateStatePendingItems(parameter);
    }
}
