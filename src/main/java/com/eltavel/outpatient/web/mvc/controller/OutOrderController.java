/*
 * Exposes outpatient order and fee endpoints under /outOrder and hands each request to a service,
 * OutOrderService for almost all of them and TreatmentItemsService for the inspection list. Most
 * POST handlers follow the same order: check the bean-validation result, stamp the tenant from
 * CommonRequest onto the DTO, then return the service's ResponseData unchanged. The GET handler
 * and queryExamineList take a patientId request parameter instead of a body and pass the tenant
 * separately or through a DTO built here. paymentOrderUpdate is the one handler that neither
 * validates its body nor sets a tenant.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.order.FeeManagemenDto;
import com.eltavel.outpatient.api.dto.order.PaymentOrderUpdateDTO;
import com.eltavel.outpatient.api.dto.order.QueryFeeDetailsDto;
import com.eltavel.outpatient.api.dto.order.QueryFeeDetailsListDto;
import com.eltavel.outpatient.api.dto.order.QueryOrderDto;
import com.eltavel.outpatient.api.dto.treatment.QueryInspectionChecklistDto;
import com.eltavel.outpatient.api.model.order.OutOrder;
import com.eltavel.outpatient.api.model.order.WisOutOrder;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsListVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeManagementVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeOrderPaidItemsVo;
import com.eltavel.outpatient.api.vo.treatment.QueryItemsVo;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutOrderService;
import com.eltavel.outpatient.web.service.TreatmentItemsService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/outOrder")
public class OutOrderController {
    /**
     * Serves every endpoint in this class except queryExamineList.
     */
    @Autowired
    private OutOrderService outOrderService;

    /**
     * Source of the tenant value that every handler except paymentOrderUpdate copies into its
     * request.
     */
    @Autowired
    private CommonRequest commonRequest;

    /**
     * Used only by queryExamineList.
     */
    @Autowired
    private TreatmentItemsService treatmentItemsService;

    /**
     * 收费管理
     */
    @PostMapping("/v1/feeManagement")
    @Operation(description = "收费管理")
    @ApiOperation(value = "收费管理-查询", httpMethod = "POST", notes = "收费管理-查询")
    public ResponseData<PageResult<QueryFeeManagementVo>> feeManagement(@RequestBody @Valid FeeManagemenDto parameter
            , BindingResult bindingResult) {
        // @Valid fills bindingResult instead of throwing, so failures come back as a normal
        // ResponseData error. Only the first field error's default message is returned and any
        // others are dropped.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Runs after validation and overwrites any tenantId sent in the body, so the service
        // always sees the value from commonRequest.
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderService.feeManagement(parameter);
    }


    /**
     * 门诊号查询待收费详情
     */
    @PostMapping("/v1/queryFeeDetails")
    @Operation(description = "门诊号查询待收费详情")
    @ApiOperation(value = "门诊号查询待收费详情", httpMethod = "POST", notes = "门诊号查询收费详情")
    public ResponseData<QueryFeeDetailsVo> queryFeeDetails(@RequestBody @Valid QueryFeeDetailsDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        // This endpoint, wisQueryFeeDetailsByOrderNo and queryFeeDetailsByPatientId all accept
        // QueryFeeDetailsDto with the same validation and tenant steps, and differ only in which
        // service method they call.
        return outOrderService.queryFeeDetails(parameter);
    }

    /**
     * WIS根据orderNo查询待收费详情
     */
    @PostMapping("/v1/wisQueryFeeDetailsByOrderNo")
    @Operation(description = "根据orderNo查询待收费详情")
    @ApiOperation(value = "根据orderNo查询待收费详情", httpMethod = "POST", notes = "门诊号查询收费详情")
    public ResponseData<QueryFeeDetailsVo> wisQueryFeeDetailsByOrderNo(@RequestBody @Valid QueryFeeDetailsDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderService.wisQueryFeeDetailsByOrderNo(parameter);
    }

    /**
     * 根据患者id查询待收费详情
     */
    @PostMapping("/v1/queryFeeDetailsByPatientId")
    @Operation(description = "门诊号查询待收费详情")
    @ApiOperation(value = "门诊号查询待收费详情", httpMethod = "POST", notes = "门诊号查询收费详情")
    public ResponseData<QueryFeeDetailsVo> queryFeeDetailsByPatientId(@RequestBody @Valid QueryFeeDetailsDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderService.queryFeeDetailsByPatientId(parameter);
    }

    /**
     * 门诊号查询已支付详情
     */
    @PostMapping("/v1/queryFeePaidDetails")
    @Operation(description = "门诊号查询已支付详情")
    @ApiOperation(value = "门诊号查询已支付详情", httpMethod = "POST", notes = "门诊号查询已支付详情")
    public ResponseData<List<QueryFeeOrderPaidItemsVo>> queryFeePaidDetails(@RequestBody @Valid QueryFeeDetailsDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        // Uses the same DTO as the pending-fee queries but returns a list of paid-item views
        // rather than one details object.
        return outOrderService.queryFeePaidDetails(parameter);
    }

    /**
     * 根据订单id查收费项目
     */
    @PostMapping("/v1/queryFeeDetailsByProjectID")
    @Operation(description = "根据订单id查询收费项目")
    @ApiOperation(value = "根据订单id查询收费项目", httpMethod = "POST", notes = "根据订单id查询收费项目")
    public ResponseData<List<QueryFeeDetailsListVo>> queryFeeDetailsByProjectID(@RequestBody @Valid QueryFeeDetailsListDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        // The request type here is QueryFeeDetailsListDto, not QueryFeeDetailsDto, so it is
        // checked against that class's own constraints.
        return outOrderService.queryFeeDetailsByProjectID(parameter);
    }

    /**
     * Shares QueryOrderDto with queryByMainIdAndOutNo below and returns raw OutOrder models rather
     * than a view object.
     */
    @PostMapping("/v1/queryByPresNoAndOutNo")
    @Operation(description = "根据处方号和门诊号查询订单信息")
    @ApiOperation(value = "根据处方号和门诊号查询订单信息", httpMethod = "POST", notes = "根据处方号和门诊号查询订单信息")
    public ResponseData<List<OutOrder>> queryByPresNoAndOutNo(@RequestBody @Valid QueryOrderDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return outOrderService.queryByPresNoAndOutNo(parameter);
    }

    @PostMapping("/v1/queryByMainIdAndOutNo")
    @Operation(description = "根据医嘱id和门诊号查询订单信息")
    @ApiOperation(value = "根据医嘱id和门诊号查询订单信息", httpMethod = "POST", notes = "根据医嘱id和门诊号查询订单信息")
    public ResponseData<List<OutOrder>> queryByMainIdAndOutNo(@RequestBody @Valid QueryOrderDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        // Same validation and tenant handling as queryByPresNoAndOutNo; only the service method
        // differs.
        return outOrderService.queryByMainIdAndOutNo(parameter);
    }

    /**
     * 根据患者id查就诊记录
     */
    @GetMapping("/v1/queryByWaitPayByPatientId")
    @Operation(description = "根据患者id查就诊记录")
    @ApiOperation(value = "根据患者id查就诊记录", httpMethod = "GET", notes = "根据患者id查就诊记录")
    public ResponseData<List<WisOutOrder>> queryByWaitPayByPatientId(@RequestParam(value = "patientId", required = true) Integer patientId) {
        // The GET endpoint has no DTO, so the tenant goes to the service as a second argument.
        // Because patientId is required, Spring rejects a request without it, or with a
        // non-integer value, before this method runs.
        return outOrderService.queryByWaitPayByPatientId(patientId, commonRequest.getTenant());
    }

    /**
     * 根据患者id查检查/检验列表
     */
    @PostMapping("/outOrder/queryExamineList")
    @Operation(description = "根据患者id查检查/检验列表")
    @ApiOperation(value = "根据患者id查检查/检验列表", httpMethod = "POST", notes = "根据患者id查检查/检验列表")
    public ResponseData<List<QueryItemsVo>> queryExamineList(@RequestParam(value = "patientId", required = true) Integer patientId) {
        // The mapping path repeats the class prefix, so this endpoint is served at
        // /outOrder/outOrder/queryExamineList. Although it is a POST, patientId comes from a
        // request parameter, and the DTO is assembled here from it plus the tenant.
        QueryInspectionChecklistDto dto = new QueryInspectionChecklistDto();
        dto.setPatientId(patientId);
        dto.setTenantId(commonRequest.getTenant());
        return treatmentItemsService.queryInspectionChecklist(dto);
    }


    /**
     * 微信支付更新订单状态
     */
    @PostMapping("/paymentOrderUpdate")
    @Operation(description = "微信支付更新订单状态")
    @ApiOperation(value = "微信支付更新订单状态", httpMethod = "POST", notes = "微信支付更新订单状态")
    public ResponseData paymentOrderUpdate(@RequestBody PaymentOrderUpdateDTO dto) {
        // The body goes to the service exactly as received: there is no @Valid, no BindingResult
        // and no tenant stamp. The response type is raw ResponseData, and the path has no /v1
        // segment.
        return outOrderService.paymentOrderUpdate(dto);
    }

}
