/*
 * Serves patient health-record and disease-course endpoints under /outPatientHealthRecord. Each
 * handler validates its body, then stamps the tenant, operator id and operator name from
 * CommonRequest onto the DTO before delegating. Health-record reads go to
 * OutPatientHealthRecordService, and course-record query, add and invalidate go to
 * OutMedicalRecordService. The two write endpoints also carry a @UserOptLogger operation label.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.medicalRecord.AddDiseaseCourseRecordsDto;
import com.eltavel.outpatient.api.dto.medicalRecord.InvalidCourseOfIllnessDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryDiseaseCourserecordsDto;
import com.eltavel.outpatient.api.dto.medicalRecord.QueryPatientHealthRecordDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryDiseaseCourserecordsVo;
import com.eltavel.outpatient.api.vo.medicalRecord.QueryOutPatientHealthRecordVo;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutMedicalRecordService;
import com.eltavel.outpatient.web.service.OutPatientHealthRecordService;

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

@Api(value = "患者健康记录")
@RestController
@RequestMapping("/outPatientHealthRecord")
public class OutPatientHealthRecordController {
    @Resource
    private OutPatientHealthRecordService outPatientHealthRecordService;
    @Resource
    private OutMedicalRecordService outMedicalRecordService;

    @Autowired
    private CommonRequest commonRequest;

    /**
     * 根据患者ID查询患者健康档案
     *
     * @return {@link ResponseData<  QueryOutPatientHealthRecordVo  >}
     */
    @PostMapping("/v1/queryPatientHealthRecords")
    @io.swagger.v3.oas.annotations.Operation(description = "根据患者ID查询患者健康档案")
    @ApiOperation(value = "线下门诊-查询患者健康档案", httpMethod = "POST", notes = "线下门诊-查询患者健康档案")
    public ResponseData<QueryOutPatientHealthRecordVo> queryPatientHealthRecords(@RequestBody @Valid QueryPatientHealthRecordDto parameter
            , BindingResult bindingResult) {
        // The error response carries only the first field error's default message, and the
        // operator fields below are never set on invalid input.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Tenant, operator id and operator name overwrite any client-sent values, so the service
        // sees the caller as reported by commonRequest. Every handler in this class repeats these
        // same three assignments.
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        return  outPatientHealthRecordService.queryPatientHealthRecords(parameter);
    }

    /**
     * 病程记录查询
     */
    @PostMapping("/v1/queryDiseaseCourserecords")
    @io.swagger.v3.oas.annotations.Operation(description = "查询病程记录")
    @ApiOperation(value = "查询病程记录", httpMethod = "POST", notes = "查询病程记录")
    public ResponseData<List<QueryDiseaseCourserecordsVo>> queryDiseaseCourserecords(@RequestBody @Valid QueryDiseaseCourserecordsDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Unlike the health-record query above, course-record reads go to OutMedicalRecordService.
        return  outMedicalRecordService.queryDiseaseCourserecords(parameter);
    }

    /**
     * 新增病程记录
     */
    @UserOptLogger(operation = "新增病程记录")
    @PostMapping("/v1/addDiseaseCourseRecords")
    @Operation(description = "新增病程记录")
    @ApiOperation(value = "新增病程记录", httpMethod = "POST", notes = "新增病程记录")
    public ResponseData<String> addDiseaseCourseRecords(@RequestBody @Valid AddDiseaseCourseRecordsDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Returns the service's ResponseData<String> unchanged; its contents are decided by the
        // service.
        return outMedicalRecordService.addDiseaseCourseRecords(parameter);
    }

    /**
     * 作废病程
     */
    @UserOptLogger(operation = "作废病程")
    @PostMapping("/v1/invalidCourseOfIllness")
    @Operation(description = "作废病程")
    @ApiOperation(value = "作废病程", httpMethod = "POST", notes = "作废病程")
    public ResponseData<Boolean> invalidCourseOfIllness(@RequestBody @Valid InvalidCourseOfIllnessDto parameter
            , BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(commonRequest.getTenant());
        parameter.setOperatorId(commonRequest.getUserId());
        parameter.setOperatorName(commonRequest.getUserName());
        // Uses the same operator stamping as the add endpoint, so the service receives the current
        // user's id and name with the invalidate request.
        return outMedicalRecordService.invalidCourseOfIllness(parameter);
    }
}
