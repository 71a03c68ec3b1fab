/*
 * Spring REST controller for outpatient checkout under /outCheckout. It can query pending billing,
 * generate a billing statement, list checkouts, show checkout details, page payment records and
 * export those records to Excel. Each JSON endpoint first checks bean validation and returns the
 * first field error's default message on failure. It then stamps tenant, operator id and operator
 * name from CommonRequest onto the DTO and returns the OutCheckoutService result as is. The export
 * endpoint reuses the payment-record query, maps each record to an Excel row type and writes the
 * workbook straight to the servlet response.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.checkout.QueryCheckoutListDto;
import com.eltavel.outpatient.api.dto.checkout.QueryPendingAccountsDto;
import com.eltavel.outpatient.api.enums.OrderTypeEnum;
import com.eltavel.outpatient.api.model.checkout.OutCheckoutPaymentRecords;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.checkout.OutCheckListVo;
import com.eltavel.outpatient.api.vo.checkout.QueryPendingAccountsVo;
import com.eltavel.outpatient.api.vo.order.ExcelOutCheckoutPaymentRecords;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutCheckoutService;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "结账")
@RestController
@RequestMapping("/outCheckout")
public class OutCheckoutController {

    @Resource
    private OutCheckoutService outCheckoutService;
    /**
     * CommonRequest supplies the current request's tenant, user id and user name, and every
     * endpoint below writes these onto the DTO, replacing any values the client put in the body.
     */
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 查询待结账信息
     * @param parameter 查询待结账信息参数
     * @return 待结账信息
     */
    @PostMapping(value = "/v1/pendingBillingInformation")
    @io.swagger.v3.oas.annotations.Operation(description = "查询待结账信息")
    @io.swagger.annotations.ApiOperation(value = "查询待结账信息",httpMethod = "POST",notes = "查询待结账信息")
    public ResponseData<QueryPendingAccountsVo>  pendingBillingInformation(@RequestBody @Valid QueryPendingAccountsDto parameter, BindingResult bindingResult) {
        // BindingResult must follow the @Valid parameter directly, so Spring hands validation
        // failures to this method instead of throwing; only the first field error's message is
        // sent back.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Stamping happens after validation, so the server-side tenant and operator always reach
        // the service, whatever the request body held for these fields.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outCheckoutService.pendingBillingInformation(parameter);
    }


    /**
     * 生成结账单
     * @param parameter 待结账信息参数
     * @return 生成结果
     */
    @UserOptLogger(operation = "生成结账单")
    @PostMapping(value = "/v1/generateBillingStatement")
    @io.swagger.v3.oas.annotations.Operation(description = "生成结账单")
    @io.swagger.annotations.ApiOperation(value = "生成结账单",httpMethod = "POST",notes = "生成结账单")
    public ResponseData<String>  generateBillingStatement(@RequestBody @Valid QueryPendingAccountsDto parameter, BindingResult bindingResult) {
        // Takes the same QueryPendingAccountsDto as pendingBillingInformation, so the same
        // validation rules apply before a statement is generated.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outCheckoutService.generateBillingStatement(parameter);
    }


    /**
     * 查询结账列表信息
     * @param parameter 查询结账列表信息参数
     * @return 结账列表信息
     */
    @PostMapping(value = "/v1/queryCheckoutList")
    @io.swagger.v3.oas.annotations.Operation(description = "查询结账列表")
    @io.swagger.annotations.ApiOperation(value = "查询结账列表",httpMethod = "POST",notes = "查询结账列表")
    public ResponseData<PageResult<OutCheckListVo>> queryCheckoutList(@RequestBody @Valid QueryCheckoutListDto parameter, BindingResult bindingResult) {
        // QueryCheckoutListDto drives this paged listing, and the service's ResponseData is
        // returned without being unwrapped.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outCheckoutService.queryCheckoutList(parameter);
    }

    /**
     * 查询结账详情
     * @param parameter 查询结账详情参数
     * @return 结账详情
     */
    @PostMapping(value = "/v1/queryCheckoutDetails")
    @io.swagger.v3.oas.annotations.Operation(description = "查询结账详情")
    @io.swagger.annotations.ApiOperation(value = "查询结账详情",httpMethod = "POST",notes = "查询结账详情")
    public ResponseData<QueryPendingAccountsVo>  queryCheckoutDetails(@RequestBody @Valid QueryPendingAccountsDto parameter, BindingResult bindingResult) {
        // Details reuse QueryPendingAccountsDto and its validation rules, and return the same
        // QueryPendingAccountsVo shape as the pending query.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outCheckoutService.queryCheckoutDetails(parameter);
    }

    /**
     * 查询账单支付记录
     * @param parameter 查询账单支付
     * @return 账单支付
     */
    @PostMapping(value = "/v1/queryBillingPaymentRecords")
    @io.swagger.v3.oas.annotations.Operation(description = "查询账单支付记录")
    @io.swagger.annotations.ApiOperation(value = "查询账单支付记录",httpMethod = "POST",notes = "查询账单支付记录")
    public ResponseData<PageResult<OutCheckoutPaymentRecords>>  queryBillingPaymentRecords(@RequestBody @Valid QueryCheckoutListDto parameter, BindingResult bindingResult) {
        // Same validation-then-stamp order as above; the paged result comes back from the service
        // unchanged.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outCheckoutService.queryBillingPaymentRecords(parameter);
    }

    /**
     * 导出账单支付记录
     */
    @PostMapping(value = "/v1/queryBillingPaymentRecords/export")
    @io.swagger.v3.oas.annotations.Operation(description = "导出账单支付记录")
    @io.swagger.annotations.ApiOperation(value = "导出账单支付记录",httpMethod = "POST",notes = "导出账单支付记录")
    public void exportBillingPaymentRecords(HttpServletResponse response, @RequestBody QueryCheckoutListDto parameter) {
        // This endpoint has neither @Valid nor BindingResult, so the body goes to the query
        // without validation; only the tenant and operator fields are overwritten.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Calls the same service method as queryBillingPaymentRecords, so the export holds exactly
        // the records list of the PageResult returned for this DTO.
        ResponseData<PageResult<OutCheckoutPaymentRecords>> pageResultResponseData = outCheckoutService.queryBillingPaymentRecords(parameter);
        List<OutCheckoutPaymentRecords> records = pageResultResponseData.getData().getRecords();
        List<ExcelOutCheckoutPaymentRecords> excelPaymentRecordsList = records.stream().map(paymentRecord -> {
            ExcelOutCheckoutPaymentRecords excelRecord = new ExcelOutCheckoutPaymentRecords();
            // copyProperties copies every property whose name and type match between the record
            // and the Excel row; the next two lines then set the payment method and the derived
            // source column.
            BeanUtils.copyProperties(paymentRecord, excelRecord);
            excelRecord.setPaymentMethod(paymentRecord.getPaymentMethod());
            // The source column comes from looking up the record's orderType in OrderTypeEnum and
            // taking that constant's source value.
            excelRecord.setSource(OrderTypeEnum.getEnum(paymentRecord.getOrderType()).getSource());
            return excelRecord;
        }).collect(Collectors.toList());


        // File name, sheet name and the row class ExcelOutCheckoutPaymentRecords go to
        // normalExport, which writes to the response; that is why this method returns void.
        String excelName = "结账单支付记录导出";
        String sheetName = "普通";
        EasyExcelUtil.normalExport(response, excelName, sheetName, excelPaymentRecordsList, ExcelOutCheckoutPaymentRecords.class);


    }


}
