/*
 * Serves the pending-account endpoints under /outPending, each a POST handler that follows one
 * sequence. It first rejects the request with the default message of the first field error when
 * bean validation fails. It then overwrites the tenant and the operator id and name in the body
 * with values read from CommonRequest, passes the DTO to OutPendingService, and returns that
 * service's ResponseData unchanged. The four handlers that change data (update records, charge,
 * refunds, change accounts) carry @UserOptLogger with an operation label, while the four query
 * handlers do not. QuerySigningDetailsDto is shared by three handlers and ChargeDto by two, so
 * editing either DTO affects several endpoints.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.pending.ChangePendingAccountsDto;
import com.eltavel.outpatient.api.dto.pending.ChargeDto;
import com.eltavel.outpatient.api.dto.pending.QuerySigningDetailsDto;
import com.eltavel.outpatient.api.dto.pending.QuerySigningListDto;
import com.eltavel.outpatient.api.dto.pending.UpdateSigningDetailsDto;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.pending.QueryPendingAccountRecordsVo;
import com.eltavel.outpatient.api.vo.pending.QueryPendingDetailsVo;
import com.eltavel.outpatient.api.vo.pending.QueryPendingVo;
import com.eltavel.outpatient.api.vo.pending.QueryRepaymentRecordsVo;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutPendingService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/outPending")
public class OutPendingController {

    /**
     * Does all of the actual work. This class only checks input and fills in the caller's identity
     * before delegating to it.
     */
    @Resource
    private OutPendingService outPendingService;

    /**
     * Supplies the current tenant, user id and user name. Each handler reads it inside the call
     * rather than caching the values in fields.
     */
    @Autowired
    private CommonRequest commonRequest;

    //    查询签约单位
    @PostMapping(value = "/v1/pendingAccountManagement")
    @Operation(description = "挂账管理列表")
    @ApiOperation(value = "查询签约单位", httpMethod = "POST", notes = "查询签约单位")
    public ResponseData<PageResult<QueryPendingVo>> pendingAccountManagement(@RequestBody @Valid QuerySigningListDto parameter, BindingResult bindingResult){
        // Because BindingResult directly follows the @Valid parameter, Spring passes validation
        // failures in here instead of throwing, and only the first field error's message is sent
        // back.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // This stamping runs after validation, so tenant and operator always come from the request
        // context and any values the client sent in the body are replaced.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // The service's page result is returned as it is, with no further mapping in the
        // controller.
        return outPendingService.pendingAccountManagement(parameter);
    }

//挂账单位详情
    @PostMapping(value = "/v1/pendingAccountDetails")
    @Operation(description = "挂账详情")
    @ApiOperation(value = "挂账详情", httpMethod = "POST", notes = "挂账详情")
    public ResponseData<QueryPendingDetailsVo> pendingAccountDetails(@RequestBody @Valid QuerySigningDetailsDto parameter, BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Stamped the same way as every other handler here, so the service can rely on these three
        // fields being set.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Uses the same QuerySigningDetailsDto as the record and repayment queries, but returns
        // one detail object instead of a page.
        return outPendingService.pendingAccountDetails(parameter);
    }


    //    查询挂账记录列表
    @PostMapping(value = "/v1/queryPendingAccountRecords")
    @Operation(description = "查询挂账记录列表")
    @ApiOperation(value = "查询挂账记录列表", httpMethod = "POST", notes = "查询挂账记录列表")
    public ResponseData<PageResult<QueryPendingAccountRecordsVo>> QueryPendingAccountRecords(@RequestBody @Valid QuerySigningDetailsDto parameter, BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Takes the details request shape and returns a page of records. The service method name
        // keeps the same leading capital letter as this handler.
        return outPendingService.QueryPendingAccountRecords(parameter);
    }

    //    更改挂账记录
    @UserOptLogger(operation = "更改挂账记录")
    @PostMapping(value = "/v1/updatePendingAccountRecords")
    @Operation(description = "更改挂账记录")
    @ApiOperation(value = "更改挂账记录", httpMethod = "POST", notes = "更改挂账记录")
    public ResponseData<String> updatePendingAccountRecords(@RequestBody @Valid UpdateSigningDetailsDto parameter, BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // The operator is stamped before the update is delegated, so the change is passed on
        // together with who made it.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outPendingService.updatePendingAccountRecords(parameter);
    }



    //    查询还款记录
    @PostMapping(value = "/v1/queryRepaymentRecords")
    @Operation(description = "查询还款记录")
    @ApiOperation(value = "查询还款记录", httpMethod = "POST", notes = "查询还款记录")
    public ResponseData<PageResult<QueryRepaymentRecordsVo>> queryRepaymentRecords(@RequestBody @Valid QuerySigningDetailsDto parameter, BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Same body type as the details and records queries, but the result is a page of repayment
        // records.
        return outPendingService.queryRepaymentRecords(parameter);
    }



    //    收费
    @UserOptLogger(operation = "收费")
    @PostMapping(value = "/v1/charge")
    @Operation(description = "收费")
    @ApiOperation(value = "收费", httpMethod = "POST", notes = "收费")
    public ResponseData<String> charge(@RequestBody @Valid ChargeDto parameter, BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // ChargeDto is also the body of refunds, and both receive identical stamping. Only the
        // service method called here decides which operation runs.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outPendingService.charge(parameter);
    }

    //    退费
    @UserOptLogger(operation = "退费")
    @PostMapping(value = "/v1/refunds")
    @Operation(description = "退费")
    @ApiOperation(value = "退费", httpMethod = "POST", notes = "退费")
    public ResponseData<String> refunds(@RequestBody @Valid ChargeDto parameter, BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Identical to charge apart from the service method and the logged operation label.
        return outPendingService.refunds(parameter);
    }

//    变更挂账
    @UserOptLogger(operation = "变更挂账")
    @PostMapping(value = "/v1/changePendingAccounts")
    @Operation(description = "变更挂账")
    @ApiOperation(value = "变更挂账", httpMethod = "POST", notes = "变更挂账")
    public ResponseData<String> changePendingAccounts(@RequestBody @Valid ChangePendingAccountsDto parameter, BindingResult bindingResult){
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Uses its own ChangePendingAccountsDto and returns the service's message result directly.
        return outPendingService.changePendingAccounts(parameter);
    }


}
