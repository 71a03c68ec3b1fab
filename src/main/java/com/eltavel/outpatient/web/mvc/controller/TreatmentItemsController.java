/*
 * Exposes treatment-item operations as POST handlers under /treatmentItems, and each handler hands
 * its request to TreatmentItemsService. Most handlers follow one pattern. They return the first
 * field error message when binding failed, write the caller's tenant from CommonRequest into the
 * request object, and return the service's ResponseData unchanged. Write, execution and print
 * handlers also stamp the session user's id and name. The two export handlers differ: they force
 * one oversized page, turn payment-status and sex codes into display text, and write an Excel
 * workbook to the servlet response instead of returning a body.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.medicalRecord.ImplementDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryExecutionDto;
import com.eltavel.outpatient.api.dto.treatment.PrintItemsDto;
import com.eltavel.outpatient.api.dto.treatment.QueryExecutionRecordsDto;
import com.eltavel.outpatient.api.dto.treatment.QueryInspectionChecklistDto;
import com.eltavel.outpatient.api.dto.treatment.QueryItemRecordsDto;
import com.eltavel.outpatient.api.dto.treatment.QueryItemsDto;
import com.eltavel.outpatient.api.dto.treatment.SaveTreatmentItemsDto;
import com.eltavel.outpatient.api.enums.PaymentStatusEnum;
import com.eltavel.outpatient.api.excel.ExcelQueryItemsVo;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.OutTreatmentDfmResVo;
import com.eltavel.outpatient.api.vo.order.QueryFeeDetailsListVo;
import com.eltavel.outpatient.api.vo.prescription.QueryExecutionListVo;
import com.eltavel.outpatient.api.vo.treatment.PrintTemplateVo;
import com.eltavel.outpatient.api.vo.treatment.QueryExecutionRecordsVo;
import com.eltavel.outpatient.api.vo.treatment.QueryItemsExport;
import com.eltavel.outpatient.api.vo.treatment.QueryItemsVo;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.TreatmentItemsService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/treatmentItems")
public class TreatmentItemsController {


    /**
     * Every handler below delegates to this service after filling in the request context.
     */
    @Autowired
    private TreatmentItemsService treatmentItemsService;

    /**
     * Supplies the current request's tenant, user id and user name. Values taken from here
     * overwrite whatever the client sent in the body.
     */
    @Autowired
    private CommonRequest commonRequest;

    @PostMapping("/v1/queryItems")
    @Operation(description = "门诊号查询项目列表")
    @ApiOperation(value = "门诊号查询项目列表", httpMethod = "POST", notes = "门诊号查询项目列表")
    public ResponseData<List<QueryItemsVo>> queryItems(@RequestBody @Valid QueryItemsDto parameter,
                                               BindingResult bindingResult){
        // Declaring BindingResult makes Spring pass validation failures here instead of throwing.
        // Only the first field error's default message goes back to the client.
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Tenant is set after validation and replaces any tenantId in the body, so the service
        // always receives the caller's tenant.
        parameter.setTenantId(commonRequest.getTenant());
        return treatmentItemsService.queryItems(parameter);
    }

    @PostMapping("/v1/queryItems/by/dianfumao")
    @Operation(description = "面单打印需要的碘伏帽列表查询")
    @ApiOperation(value = "面单打印需要的碘伏帽列表查询", httpMethod = "POST", notes = "面单打印需要的碘伏帽列表查询")
    public ResponseData<List<OutTreatmentDfmResVo>> queryItemsByDianfumao(@RequestBody QueryItemsDto parameter,
                                                                           BindingResult bindingResult){
        // The parameter has no @Valid, so this check sees only data-binding errors, not
        // bean-validation constraints.
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return treatmentItemsService.queryItemsByDianfumao(parameter);
    }

    @PostMapping("/v1/queryItemsDetails")
    @Operation(description = "项目id查询详情")
    @ApiOperation(value = "项目id查询详情", httpMethod = "POST", notes = "项目id查询详情")
    public ResponseData<List<QueryFeeDetailsListVo>> queryItemsDetails(@RequestBody @Valid QueryItemsDto parameter,
                                                                       BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return treatmentItemsService.queryItemsDetails(parameter);
    }

    /**
     * Saves treatment items with the tenant and operator attached before delegation.
     */
    @PostMapping("/v1/saveTreatmentItems")
    @Operation(description = "保存治疗项目")
    @ApiOperation(value = "保存治疗项目", httpMethod = "POST", notes = "保存治疗项目")
    public ResponseData<String> saveTreatmentItems(@RequestBody @Valid SaveTreatmentItemsDto parameter,
                                                               BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        // Operator id always comes from the logged-in user.
        parameter.setOperatorId(commonRequest.getUserId());
        // A client-supplied operator name is kept. The session user name is used only when the
        // supplied name is null or empty.
        if(StringUtils.isEmpty(parameter.getOperatorName())){
            parameter.setOperatorName(commonRequest.getUserName());
        }
        return treatmentItemsService.saveTreatmentItems(parameter);
    }

    /**
     * Voiding reuses QueryItemsDto and stamps only the tenant, with no operator fields.
     */
    @PostMapping("/v1/voidItems")
    @Operation(description = "项目id作废")
    @ApiOperation(value = "项目id作废", httpMethod = "POST", notes = "项目id作废")
    public ResponseData<String> voidItems(@RequestBody @Valid QueryItemsDto parameter,
                                                                       BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        return treatmentItemsService.voidItems(parameter);
    }

    @PostMapping("/v1/queryExecutionList")
    @Operation(description = "查询执行列表")
    @ApiOperation(value = "查询执行列表", httpMethod = "POST", notes = "查询执行列表")
    public ResponseData<PageResult<QueryExecutionListVo>> queryExecutionList(@RequestBody @Valid QueryExecutionDto parameter,
                                                                              BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        // Here operator id and name are always replaced by session values. implement, printBarcode
        // and printTreatment do the same, unlike saveTreatmentItems.
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());

        return treatmentItemsService.queryExecutionList(parameter);
    }

    @PostMapping("/v1/implement")
    @Operation(description = "执行")
    @ApiOperation(value = "执行", httpMethod = "POST", notes = "执行")
    public ResponseData<String> implement(@RequestBody @Valid ImplementDto parameter,
                                                                             BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());

        return treatmentItemsService.implement(parameter);
    }

    @PostMapping("/v1/queryInspectionChecklist")
    @Operation(description = "历史检测检验列表")
    @ApiOperation(value = "历史检测检验列表", httpMethod = "POST", notes = "历史检测检验列表")
    public ResponseData<List<QueryItemsVo>> queryInspectionChecklist(@RequestBody @Valid QueryInspectionChecklistDto parameter,
                                                                      BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());

        return treatmentItemsService.queryInspectionChecklist(parameter);
    }

    @PostMapping("/v1/queryExecutionRecords")
    @Operation(description = "查询执行记录")
    @ApiOperation(value = "查询执行记录", httpMethod = "POST", notes = "查询执行记录")
    public ResponseData<PageResult<QueryExecutionRecordsVo>> queryExecutionRecords(@RequestBody @Valid QueryExecutionRecordsDto parameter,
                                                                                   BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());

        return treatmentItemsService.queryExecutionRecords(parameter);
    }


    /**
     * Barcode printing reuses ImplementDto, so it gets the same validation and operator stamping
     * as implement.
     */
    @PostMapping("/v1/printBarcode")
    @Operation(description = "打印条码")
    @ApiOperation(value = "打印条码", httpMethod = "POST", notes = "打印条码")
    public ResponseData<String> printBarcode(@RequestBody @Valid ImplementDto parameter,
                                                                  BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());

        return treatmentItemsService.printBarcode(parameter);
    }

    @PostMapping("/v1/printTreatment")
    @Operation(description = "打印项目")
    @ApiOperation(value = "打印项目", httpMethod = "POST", notes = "打印项目")
    public ResponseData<List<PrintTemplateVo>> printTreatment(@RequestBody @Valid PrintItemsDto parameter,
                                                         BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());

        return treatmentItemsService.printTreatment(parameter);
    }

    @PostMapping("/v1/queryItemRecords")
    @Operation(description = "查询执行列表")
    @ApiOperation(value = "查询执行列表", httpMethod = "POST", notes = "查询执行列表")
    public ResponseData<PageResult<QueryItemsVo>> queryItemRecords(@RequestBody @Valid QueryItemRecordsDto parameter){
        // There is no BindingResult parameter, so a @Valid failure surfaces as Spring's
        // MethodArgumentNotValidException rather than ResponseData.error.
        parameter.setTenantId(commonRequest.getTenant());
        return treatmentItemsService.queryItemRecords(parameter);
    }


    /**
     * Excel export of item records. It runs the same service query as queryItemRecords, then
     * rewrites codes as display text before writing the sheet.
     */
    @PostMapping("/v1/queryItemRecordsExcel")
    @Operation(description = "查询执行列表")
    @ApiOperation(value = "查询执行列表", httpMethod = "POST", notes = "查询执行列表")
    public void queryItemRecordsExcel(HttpServletResponse response, @RequestBody @Valid QueryItemRecordsDto parameter){
        parameter.setTenantId(commonRequest.getTenant());
        // The page size is forced large so one page holds all matching rows. The page number is
        // left as the client sent it.
        parameter.setSize(999999999);
        // Tells the service this query feeds an export.
        parameter.setQueryType("excel");
        ResponseData<PageResult<QueryItemsVo>> pageResultResponseData = treatmentItemsService.queryItemRecords(parameter);


        // Records are edited in place, so the changes below carry into the copied Excel rows.
        List<QueryItemsVo> records = pageResultResponseData.getData().getRecords();
        records.forEach(item->{
            Integer paymentStatus = item.getPaymentStatus();
            if(paymentStatus!=null){
                // Status text comes from the enum description. Rows with a null status leave
                // paymentStatusStr unset.
                PaymentStatusEnum valueEnum = PaymentStatusEnum.getValueEnum(paymentStatus);
                String desc = valueEnum.getDesc();
                item.setPaymentStatusStr(desc);
            }
            String patientSex = item.getPatientSex();
            // Sex codes "1" and "2" become the two display labels. Blank values and any other code
            // pass through unchanged.
            if(StringUtil.isNotBlank(patientSex)){
                if(patientSex.equals("1")){
                    item.setPatientSex("男");
                }else if(patientSex.equals("2")){
                    item.setPatientSex("女");
                }
            }
        });
        // ExcelQueryItemsVo is used both as the row type and as the class handed to the exporter.
        List<ExcelQueryItemsVo> excelQueryItemsVos = BeanUtil.copyList(records, ExcelQueryItemsVo.class);

        // Writes the workbook straight to the servlet response, which is why the method returns
        // void.
        EasyExcelUtil.exportExcel(response, "诊疗记录", "诊疗记录", excelQueryItemsVos,ExcelQueryItemsVo.class);
    }


    /**
     * Second export of the same records, with its own row type, sheet name and hard-coded status
     * labels.
     */
    @PostMapping("/v1/exportItemRecords")
    @Operation(description = "导出执行列表")
    @ApiOperation(value = "导出执行列表", httpMethod = "POST", notes = "导出执行列表")
    public void exportItemRecords(HttpServletResponse response, @RequestBody @Valid QueryItemRecordsDto parameter) {
        parameter.setTenantId(commonRequest.getTenant());
        // Always starts at page 1 with a large page size, so the client's paging is ignored and
        // one page carries the result.
        parameter.setCurrent(1);
        parameter.setSize(9999999);
        ResponseData<PageResult<QueryItemsVo>> pageResultResponseData = treatmentItemsService.queryItemRecords(parameter);
        List<QueryItemsVo> records = pageResultResponseData.getData().getRecords();
        List<QueryItemsExport> collect = records.stream().map(item -> {
            QueryItemsExport queryItemsExport = new QueryItemsExport();
            // copyProperties copies only same-named properties with assignable types. The Integer
            // paymentStatus therefore does not reach the export's String field, and the switch
            // below fills it instead.
            BeanUtils.copyProperties(item, queryItemsExport);
            // Only "1" maps to the first sex label; any other non-null value, for example "2",
            // gets the second.
            if (queryItemsExport.getPatientSex() != null) {
                queryItemsExport.setPatientSex(queryItemsExport.getPatientSex().equals("1") ? "男" : "女");
            }
            Integer paymentStatus = item.getPaymentStatus();
            // Rows without a status skip the label mapping and keep only the copied fields.
            if (paymentStatus == null) {
                return queryItemsExport;
            }
            // Codes 10, 20, 25 and 30 get fixed labels; for example, 25 yields the partial-refund
            // text. Any other code gets no label here.
            switch (paymentStatus) {
                case 10:
                    queryItemsExport.setPaymentStatus("待付款");
                    break;
                case 20:
                    queryItemsExport.setPaymentStatus("已支付");
                    break;
                case 25:
                    queryItemsExport.setPaymentStatus("已退款[部分退款]");
                    break;
                case 30:
                    queryItemsExport.setPaymentStatus("已退款[全额退款]");
                    break;
                default:
                    break;
            }
            return queryItemsExport;
        }).collect(Collectors.toList());
        // Streams the mapped rows to the response, using QueryItemsExport as the sheet's row
        // class.
        EasyExcelUtil.exportExcel(response, "执行列表", "sheet", collect, QueryItemsExport.class);
    }

    /**
     * Mapped without the /v1 prefix, so the full path is /treatmentItems/queryDiagInfo.
     */
    @PostMapping("/queryDiagInfo")
    @Operation(description = "项目id查询慢病")
    @ApiOperation(value = "项目id查询慢病", httpMethod = "POST", notes = "项目id查询慢病")
    public ResponseData<QueryItemsVo> queryDiagInfo(@RequestBody @Valid QueryItemsDto dto, BindingResult bindingResult) {
        if(bindingResult.hasErrors()){
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        dto.setTenantId(commonRequest.getTenant());
        return treatmentItemsService.queryDiagInfo(dto);
    }
}
