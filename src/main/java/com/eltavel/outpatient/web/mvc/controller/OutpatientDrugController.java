/*
 * Serves outpatient dispensing under /outpatientDrug: a paged dispensing list, a dispensed count,
 * visit information, medication details per visit, dispensing and returning drugs. Every handler
 * takes the same path. It checks the Bean Validation result and returns the first field error. It
 * then writes tenant, operator id and operator name from CommonRequest over whatever the client
 * sent. Finally it passes the request object to OutPrescriptionService or OutMedicalRecordService
 * and returns that service's ResponseData unchanged. The list, count and medication-details
 * handlers also fill a blank warehouse with the drug room id from CommonRequest, so those reads
 * are scoped to one room by default.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.medicalRecord.OutpatientInfomationDto;
import com.eltavel.outpatient.api.dto.prescription.OutPrescriptionDto;
import com.eltavel.outpatient.api.dto.prescription.QueryOutMedicationListDto;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.prescription.QueryMedicationVo;
import com.eltavel.outpatient.api.vo.prescription.QueryOutMedicationListVo;
import com.eltavel.outpatient.api.vo.prescription.QueryOutpatientDispensedVo;
import com.eltavel.outpatient.api.vo.prescription.QueryVisitInformationVo;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutMedicalRecordService;
import com.eltavel.outpatient.web.service.OutPrescriptionService;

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
 * 描述 门诊发药管理
 **/
@RequestMapping("/outpatientDrug")
@RestController
public class OutpatientDrugController {


    /**
     * Used only by queryVisitInformation; the other five handlers go to outPrescriptionService.
     */
    @Resource
    private OutMedicalRecordService outMedicalRecordService;

    @Resource
    private OutPrescriptionService outPrescriptionService;

    /**
     * Source of the tenant, user id, user name and drug room id stamped onto every request object
     * in this controller.
     */
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 查询门诊发药列表
     *
     * @param parameter
     * @param bindingResult
     * @return ResponseData<PageResult < QueryOutMedicationListVo>>
     */
    @PostMapping("/v1/queryOutMedicationList")
    @Operation(description = "查询门诊发药列表")
    @ApiOperation(value = "查询门诊发药列表", httpMethod = "POST", notes = "查询门诊发药列表")
    public ResponseData<PageResult<QueryOutMedicationListVo>> queryOutMedicationList(@RequestBody @Valid QueryOutMedicationListDto parameter,
                                                                                     BindingResult bindingResult) {
        // Because BindingResult directly follows the @Valid parameter, Spring records validation
        // failures here instead of throwing. Only the first field error's default message is sent
        // back, and the service is never called.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // A warehouse sent by the caller is kept. Only a blank one, as judged by
        // StringUtil.isBlank, is replaced by the drug room id from CommonRequest.
        if (StringUtil.isBlank(parameter.getWarehouse())) {
            parameter.setWarehouse(commonRequest.getDrugRoomId());
        }
        // These three fields are set after validation has already run, so client-sent values for
        // them are always overwritten and were never what the constraints checked.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outPrescriptionService.queryOutMedicationList(parameter);
    }

    /**
     * 查询门诊发药数量
     *
     * @param parameter
     * @param bindingResult
     * @return ResponseData<QueryOutpatientDispensedVo>
     */
    @PostMapping("/v1/queryOutpatientDispensed")
    @Operation(description = "查询门诊发药数量")
    @ApiOperation(value = "查询门诊发药数量", httpMethod = "POST", notes = "查询门诊发药数量")
    public ResponseData<QueryOutpatientDispensedVo> queryOutpatientDispensed(@RequestBody @Valid QueryOutMedicationListDto parameter,
                                                                             BindingResult bindingResult) {
        // Uses the same DTO and the same defaulting as queryOutMedicationList, so the count is
        // computed from the same filters as the list.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        if (StringUtil.isBlank(parameter.getWarehouse())) {
            parameter.setWarehouse(commonRequest.getDrugRoomId());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outPrescriptionService.queryOutpatientDispensed(parameter);
    }

    /**
     * 查询就诊信息
     * @param parameter
     * @param bindingResult
     * @return ResponseData<QueryVisitInformationVo>
     */
    @PostMapping("/v1/queryVisitInformation")
    @Operation(description = "查询就诊信息")
    @ApiOperation(value = "查询就诊信息", httpMethod = "POST", notes = "查询就诊信息")
    public ResponseData<QueryVisitInformationVo> queryVisitInformation(@RequestBody @Valid OutpatientInfomationDto parameter,
                                                                       BindingResult bindingResult) {
        // No warehouse default here, unlike the medication-details handler that takes the same DTO
        // type; a blank warehouse reaches the service as sent.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outMedicalRecordService.queryVisitInformation(parameter);
    }

    /**
     * 根据门诊号查询发药详情
     *
     * @param parameter
     * @param bindingResult
     * @return ResponseData<List < QueryMedicationVo>>
     */
    @PostMapping("/v1/queryMedicationDetails")
    @Operation(description = "根据门诊号查询发药详情")
    @ApiOperation(value = "根据门诊号查询发药详情", httpMethod = "POST", notes = "根据门诊号查询发药详情")
    public ResponseData<List<QueryMedicationVo>> queryMedicationDetails(@RequestBody @Valid OutpatientInfomationDto parameter,
                                                                        BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Same defaulting as the list and count handlers, so details come from the caller's drug
        // room unless a warehouse is named.
        if (StringUtil.isBlank(parameter.getWarehouse())) {
            parameter.setWarehouse(commonRequest.getDrugRoomId());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outPrescriptionService.queryMedicationDetails(parameter);
    }

    /**
     * 发药
     * @param parameter
     * @param bindingResult
     * @return ResponseData<String>
     */
    @PostMapping("/v1/dispenseMedicine")
    @Operation(description = "发药")
    @ApiOperation(value = "发药", httpMethod = "POST", notes = "发药")
    public ResponseData<String> dispenseMedicine(@RequestBody @Valid OutPrescriptionDto parameter,
                                                 BindingResult bindingResult) {
        // Dispensing applies no warehouse default; only tenant and operator come from the request
        // context, and everything else in the body goes to the service as posted.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outPrescriptionService.dispenseMedicine(parameter);
    }

    /**
     * 退药
     * @param parameter
     * @param bindingResult
     * @return ResponseData<String>
     */
    @PostMapping("/v1/withdrawalOfMedication")
    @Operation(description = "退药")
    @ApiOperation(value = "退药", httpMethod = "POST", notes = "退药")
    public ResponseData<String> withdrawalOfMedication(@RequestBody @Valid OutPrescriptionDto parameter,
                                                       BindingResult bindingResult) {
        // Mirrors dispenseMedicine with the same DTO type and the same stamping; only the service
        // method differs.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outPrescriptionService.withdrawalOfMedication(parameter);
    }


}
