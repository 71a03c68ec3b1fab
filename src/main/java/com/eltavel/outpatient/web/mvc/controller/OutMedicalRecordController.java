/*
 * Serves REST endpoints under /outMedicalRecord for outpatient medical records: base information,
 * the record itself, a patient's treatment and diagnosis history, print data, record generation, a
 * prescription source hospital and a drug-type check. Each POST handler follows the same path.
 * Spring binds and validates the JSON body, the handler overwrites tenant (and in most handlers
 * operator) fields with values from the shared CommonRequest, and the DTO goes to
 * OutMedicalRecordService. The service's ResponseData is returned unchanged or wrapped by
 * ResponseData.success, so callers cannot choose tenant or operator through the body.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.medicalRecord.CheckDrugTypeDto;
import com.eltavel.outpatient.api.dto.medicalRecord.GenerateMedicalRecordsDto;
import com.eltavel.outpatient.api.dto.medicalRecord.OutpatientInfomationDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryPatientHealthRecordDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryPatientMedicalDto;
import com.eltavel.outpatient.api.dto.medicalRecord.UpdateOutpatientInfomationDto;
import com.eltavel.outpatient.api.dto.medicalRecord.UpdateOutpatientMedicalRecords;
import com.eltavel.outpatient.api.dto.medicalRecord.UpdateSourceHospitalDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryDiagnosisRecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryDiagnosisTreatmentRecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryHistoricalDiagnosisVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutpatientInfomationVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutpatientMedicalRecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutpatientPrintingDataVo;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutMedicalRecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "病历")
@RestController
@RequestMapping("/outMedicalRecord")
public class OutMedicalRecordController {

    @Resource
    private OutMedicalRecordService outMedicalRecordService;

    /**
     * Supplies the tenant, user id and user name stamped onto request DTOs; the GET endpoint at
     * the end is the only handler that does not use it.
     */
    @Autowired
    private CommonRequest commonRequest;

    @ApiOperation(value = "修改门诊病历中的处方来源医院")
    @PostMapping(value = "/updateSourceHospital")
    public ResponseData updateSourceHospital(@RequestBody @Valid UpdateSourceHospitalDto dto) {
        // Replaces whatever tenant and operator the client sent, so the change is recorded against
        // the current request context.
        dto.setTenantId(commonRequest.getTenant());
        dto.setOperatorId(commonRequest.getUserId());
        dto.setOperatorName(commonRequest.getUserName());
        outMedicalRecordService.updateSourceHospital(dto);
        // The message is fixed, and the service's outcome is not inspected; this success is
        // returned only if the call does not throw.
        return ResponseData.success("处方来源医院编辑成功！");
    }

    /**
     * Validation works as in updateSourceHospital. Only the tenant is stamped, not the operator,
     * and the service's return value becomes the payload of ResponseData.success.
     */
    @ApiOperation(value = "保存处方时，检测处方内是否存在执行药品类型，如果存在，则强制要求填写处方来源医院")
    @PostMapping(value = "/checkDrugType")
    public ResponseData checkDrugType(@RequestBody @Valid CheckDrugTypeDto dto) {
        dto.setTenantId(commonRequest.getTenant());
        return ResponseData.success(outMedicalRecordService.checkDrugType(dto));
    }

    /**
     * 根据门诊号获取基础信息
     */
    @PostMapping(value = "/v1/queryOutpatientInformation")
    @io.swagger.v3.oas.annotations.Operation(description = "根据门诊号查询病程信息，若未查询到，则从挂号信息中取数据进行病程新增")
    @ApiOperation(value = "线下门诊-门诊基础信息查询", httpMethod = "POST", notes = "线下门诊-门诊基础信息查询")
    public ResponseData<QueryOutpatientInfomationVo> queryOutpatientInformation(@RequestBody @Valid OutpatientInfomationDto parameter, BindingResult bindingResult) {
        // BindingResult directly follows the @Valid body, so Spring records failures here instead
        // of throwing. The first field error's default message becomes the error response and the
        // service is never called. Every later POST handler repeats this guard.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Stamping happens only after validation passes, so it never runs for rejected requests,
        // and it overrides any client-supplied values.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // The service builds the ResponseData itself, so its success or error state reaches the
        // client unchanged.
        return outMedicalRecordService.queryOutpatientInformation(parameter);
    }

    /**
     * 更新门诊基础信息
     */
    @UserOptLogger(operation = "更新门诊基础信息")
    @PostMapping(value = "/v1/updateOutpatientInformation")
    @io.swagger.v3.oas.annotations.Operation(description = "根据门诊号，进行更新门诊基础信息变更")
    @ApiOperation(value = "线下门诊-更新门诊基础信息", httpMethod = "POST", notes = "线下门诊-更新门诊基础信息")
    public ResponseData<QueryOutpatientInfomationVo> updateOutpatientInformation(@RequestBody @Valid UpdateOutpatientInfomationDto parameter, BindingResult bindingResult) {
        // This is the only handler carrying @UserOptLogger; the guard and stamping otherwise match
        // queryOutpatientInformation.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outMedicalRecordService.updateOutpatientInformation(parameter);
    }

    /**
     * 门诊病历-查询
     */
    @PostMapping(value = "/v1/queryOutpatientMedicalRecords")
    @io.swagger.v3.oas.annotations.Operation(description = "根据门诊号查询门诊病历")
    @ApiOperation(value = "线下门诊-门诊病历-查询", httpMethod = "POST", notes = "线下门诊-门诊病历-查询")
    public ResponseData<QueryOutpatientMedicalRecordsVo> queryOutpatientMedicalRecords(@RequestBody @Valid OutpatientInfomationDto parameter, BindingResult bindingResult) {
        // Uses the same OutpatientInfomationDto as queryOutpatientInformation and
        // queryOutpatientPrintingData, so all three share its validation rules.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outMedicalRecordService.queryOutpatientMedicalRecords(parameter);
    }

    /**
     * 门诊病历-更新
     */
    @PostMapping(value = "/v1/updateOutpatientMedicalRecords")
    @io.swagger.v3.oas.annotations.Operation(description = "根据门诊号，进行门诊病历信息变更")
    @ApiOperation(value = "线下门诊-门诊病历-更新", httpMethod = "POST", notes = "线下门诊-门诊病历-更新")
    public ResponseData updateOutpatientMedicalRecords(@RequestBody @Valid UpdateOutpatientMedicalRecords parameter, BindingResult bindingResult) {
        // The return type is raw ResponseData, so the payload type is whatever the service puts in
        // it.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outMedicalRecordService.updateOutpatientMedicalRecords(parameter);
    }

    /**
     * 根据患者查询诊疗记录
     */
    @PostMapping(value = "/v1/queryDiagnosisTreatmentRecords")
    @io.swagger.v3.oas.annotations.Operation(description = "根据患者查询诊疗记录")
    @ApiOperation(value = "线下门诊-根据患者查询诊疗记录", httpMethod = "POST", notes = "线下门诊-根据患者查询诊疗记录")
    public ResponseData<QueryDiagnosisRecordsVo> queryDiagnosisTreatmentRecords(@RequestBody @Valid QueryPatientMedicalDto parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }

        // The tenant and operator are set here as in the outpatient-number handlers, although this
        // DTO is the patient-keyed QueryPatientMedicalDto.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outMedicalRecordService.queryDiagnosisTreatmentRecords(parameter);
    }

    /**
     * 查询历史诊断
     */
    @PostMapping(value = "/v1/queryHistoricalDiagnosis")
    @io.swagger.v3.oas.annotations.Operation(description = "查询历史诊断")
    @ApiOperation(value = "线下门诊-查询历史诊断", httpMethod = "POST", notes = "线下门诊-查询历史诊断")
    public ResponseData<List<QueryHistoricalDiagnosisVo>> queryHistoricalDiagnosis(@RequestBody @Valid QueryPatientHealthRecordDto parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }

        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // The list comes back inside the service's ResponseData. On a validation failure the error
        // response above carries no list.
        return outMedicalRecordService.queryHistoricalDiagnosis(parameter);
    }

    /**
     * 根据门诊号查询门诊打印数据
     */
    @PostMapping(value = "/v1/queryOutpatientPrintingData")
    @io.swagger.v3.oas.annotations.Operation(description = "根据门诊号查询门诊打印数据")
    @ApiOperation(value = "根据门诊号查询门诊打印数据", httpMethod = "POST", notes = "根据门诊号查询门诊打印数据")
    public ResponseData<QueryOutpatientPrintingDataVo> queryOutpatientPrintingData(@RequestBody @Valid OutpatientInfomationDto parameter, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outMedicalRecordService.queryOutpatientPrintingData(parameter);
    }


    /**
     * 门诊病历-根据门诊号识别门诊病历信息
     */
    @PostMapping(value = "/v1/generateMedicalRecord")
    @io.swagger.v3.oas.annotations.Operation(description = "根据门诊号，进行门诊病历信息识别")
    @ApiOperation(value = "线下门诊-门诊病历-病历图片信息识别", httpMethod = "POST", notes = "线下门诊-门诊病历-病历图片信息识别")
    public ResponseData generateMedicalRecord(@RequestBody @Valid GenerateMedicalRecordsDto parameter, BindingResult bindingResult) {
        // The handler only validates, stamps and forwards the DTO; any recognition or generation
        // work described in the annotations happens inside the service.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return outMedicalRecordService.generateMedicalRecord(parameter);
    }

    /**
     * This is the only GET endpoint and the only handler without validation or tenant and operator
     * stamping. outpatientNo is bound from the request parameter of that name. It is not required,
     * so it arrives as null when absent, and the service receives only that string.
     */
    @GetMapping(value = "/queryOutpatientMedicalByOutpatientNo")
    @ApiOperation(value = "门诊号查询病历", httpMethod = "GET", notes = "门诊号查询病历")
    public ResponseData<QueryDiagnosisTreatmentRecordsVo> queryOutpatientMedicalByOutpatientNo(String outpatientNo) {
        return outMedicalRecordService.queryOutpatientMedicalByOutpatientNo(outpatientNo);
    }
}
