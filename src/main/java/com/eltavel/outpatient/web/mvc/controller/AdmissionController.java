/*
 * Serves the /admission HTTP endpoints for registration, patient filing, reception, archiving,
 * visit and patient queries, revenue and workload figures, and exports. Each handler reads caller
 * context from CommonRequest (the tenant id, and for some endpoints the user id and name) and
 * writes it onto the incoming request object. It then hands the work to AdmissionService. Query
 * handlers return the service result, either as is or wrapped in ResponseData.success. Export
 * handlers return nothing and pass the HttpServletResponse so the service can write the output
 * itself. The two v1 write endpoints check bean validation before doing anything else.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.admission.DirectReceptionDto;
import com.eltavel.outpatient.api.dto.admission.OutVisitAllRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutVisitRecordDto;
import com.eltavel.outpatient.api.dto.admission.OutpatientWorkloadDto;
import com.eltavel.outpatient.api.dto.admission.QueryAdmissionDto;
import com.eltavel.outpatient.api.dto.admission.QueryAdmissionPatientDto;
import com.eltavel.outpatient.api.dto.admission.QueryReadyVisitDto;
import com.eltavel.outpatient.api.dto.admission.QueryRevenueDto;
import com.eltavel.outpatient.api.dto.admission.QuickTreatementDto;
import com.eltavel.outpatient.api.dto.medicalRecord.OutpatientInfomationDto;
import com.eltavel.outpatient.api.model.admission.AdmissionEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.admission.AdmissionDetailVo;
import com.eltavel.outpatient.api.vo.admission.AdmissionPatientVo;
import com.eltavel.outpatient.api.vo.admission.OutVisitRecordVo;
import com.eltavel.outpatient.api.vo.admission.OutpatientWorkloadVo;
import com.eltavel.outpatient.api.vo.admission.QueryReadyVisitVo;
import com.eltavel.outpatient.api.vo.admission.RegFormDataVo;
import com.eltavel.outpatient.web.aspect.AntiRefresh;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.AdmissionService;

import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.Operation;

import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 挂号管理
 */
@RestController
@RequestMapping("/admission")
public class AdmissionController {
    /**
     * Every handler in this controller forwards to this service once the caller context has been
     * copied onto the request object.
     */
    @Autowired
    private AdmissionService admissionService;


    /**
     * Supplies the current caller's tenant id, user id and user name. Handlers read these values
     * on each request rather than taking them from the body, except for the fallback used by
     * registration and createPatient.
     */
    @Autowired
    private CommonRequest commonRequest;

    @ApiModelProperty("根据条件导出指定的患者历史诊断列表信息")
    @PostMapping("/exportPatientHistoryDiag")
    public void exportPatientHistoryDiag(HttpServletResponse response,@RequestBody OutVisitAllRecordDto dto) {
        // The tenant from the request context overwrites any tenantId sent in the body, so the
        // export is scoped by the caller's tenant.
        dto.setTenantId(this.commonRequest.getTenant());
        // The service receives the raw response and writes the export into it directly, which is
        // why this method returns void.
        admissionService.exportPatientHistoryDiag(response, dto);
    }

    @ApiOperation("导出医生/科室的收入信息")
    @PostMapping("/exportRevenue")
    public void exportRevenue(HttpServletResponse response, @RequestBody @Valid QueryRevenueDto dto) {
        // Because @Valid has no BindingResult parameter here, Spring rejects an invalid body with
        // an exception before this line runs. The v1 endpoints below instead turn validation
        // errors into an error response.
        dto.setTenantId(this.commonRequest.getTenant());
        admissionService.exportRevenue(response, dto);
    }

    @ApiOperation("获取本年度的总计收入")
    @PostMapping("/getYearTotalRevenue")
    public ResponseData getYearTotalRevenue() {
        // This endpoint takes no body, so the tenant from context is the only input the service
        // gets.
        return ResponseData.success(admissionService.getYearTotalRevenue(this.commonRequest.getTenant()));
    }

    @ApiOperation("查询医生/科室的收入信息")
    @PostMapping("/selectRevenueList")
    public ResponseData selectRevenueList(@RequestBody QueryRevenueDto dto) {
        dto.setTenantId(this.commonRequest.getTenant());
        // This handler uses the same DTO type as exportRevenue but without @Valid, so the body
        // goes to the service without bean validation.
        return ResponseData.success(admissionService.selectRevenueList(dto));
    }

    @ApiOperation("查询医生的待接诊信息")
    @PostMapping("/selectReadyVisitList")
    public List<QueryReadyVisitVo> selectReadyVisitList(@RequestBody QueryReadyVisitDto dto) {
        dto.setTenantId(this.commonRequest.getTenant());
        // The list is returned directly rather than inside ResponseData, so this endpoint's
        // response has a different shape from its neighbours.
        return admissionService.selectReadyVisitList(dto);
    }

    @ApiOperation("导出门诊医生工作量")
    @PostMapping("/exportOutpatientWorkload")
    public void exportOutpatientWorkload(HttpServletResponse response, @RequestBody OutpatientWorkloadDto dto) {
        // The doctor id is taken from the logged-in user, so any doctorId in the body is replaced.
        // The export therefore covers only the caller's own workload.
        dto.setDoctorId(this.commonRequest.getUserId());
        dto.setTenantId(this.commonRequest.getTenant());
        admissionService.exportOutpatientWorkload(response, dto);
    }

    @ApiOperation("查询门诊医生站工作量")
    @PostMapping("/selectOutpatientWorkload")
    @AntiRefresh
    public ResponseData selectOutpatientWorkload(@RequestBody OutpatientWorkloadDto dto) {
        // This query overwrites the doctor id from context in the same way, matching
        // exportOutpatientWorkload.
        dto.setDoctorId(this.commonRequest.getUserId());
        dto.setTenantId(this.commonRequest.getTenant());
        List<OutpatientWorkloadVo> list = admissionService.selectOutpatientWorkload(dto);
        return ResponseData.success(list);
    }


    @ApiOperation("根据条件查询所有的门诊病历列表数据（包含东软系统、HIS系统）")
    @PostMapping("/selectAllList")
    @AntiRefresh
    public ResponseData selectAllList(@RequestBody OutVisitAllRecordDto dto) {
        // Only the tenant is filled in from context; every other filter comes from the body as
        // sent.
        dto.setTenantId(this.commonRequest.getTenant());
        return ResponseData.success(admissionService.selectAllList(dto));
    }


    @ApiOperation("门诊医生接诊次数统计导出")
    @PostMapping("/exportOutVisitCount")
    @AntiRefresh
    public void exportOutVisitCount(HttpServletResponse response, @RequestBody OutVisitRecordDto dto) {
        dto.setTenantId(this.commonRequest.getTenant());
        admissionService.exportOutVisitCount(response, dto);
    }


    @ApiOperation("新患者信息导出")
    @PostMapping("/exportNewPatientInfo")
    @AntiRefresh
    public void exportNewPatientInfo(HttpServletResponse response, @RequestBody OutVisitRecordDto dto) {
        dto.setTenantId(this.commonRequest.getTenant());
        admissionService.exportNewPatientInfo(response, dto);
    }

    @ApiOperation("根据条件查询医疗机构门诊日志列表信息")
    @PostMapping("/selectOutVisitRecordList")
    @AntiRefresh
    public ResponseData selectOutVisitRecordList(@RequestBody OutVisitRecordDto dto) {
        dto.setTenantId(this.commonRequest.getTenant());
        // The service returns a MyBatis-Plus Page, which is wrapped unchanged, so the paging data
        // reaches the client in that Page's own shape.
        Page<OutVisitRecordVo> page = this.admissionService.selectOutVisitRecordList(dto);
        return ResponseData.success(page);
    }

    @PostMapping("/registration")
    @UserOptLogger(operation = "挂号登记")
    @ApiOperation(value = "挂号登记", httpMethod = "POST", notes = "挂号登记")
    public ResponseData registration(@RequestBody QuickTreatementDto quickTreatementDto) {
        // Any exception from the service becomes ResponseData.error carrying the exception
        // message, so the exception does not propagate out of the handler.
        try {
            // The tenant from context is preferred, and the body's tenantId is used only when
            // context has none. For example, context 3 with body 7 gives 3, while context null
            // with body 7 gives 7.
            Integer tenantId = commonRequest.getTenant() == null ? quickTreatementDto.getTenantId() : commonRequest.getTenant();
            quickTreatementDto.setTenantId(tenantId);
            // The service builds the ResponseData itself here, whereas createPatient wraps the
            // service result in ResponseData.success.
            return admissionService.registration(quickTreatementDto);
        } catch (Exception e) {
            return ResponseData.error(e.getMessage());
        }
    }

    @PostMapping("/createPatient")
    @UserOptLogger(operation = "自助机建档")
    @ApiOperation(value = "自助机建档", httpMethod = "POST", notes = "自助机建档")
    public ResponseData createPatient(@RequestBody QuickTreatementDto quickTreatementDto) {
        try {
            // This uses the same tenant fallback as registration, so a request with no tenant in
            // context can still supply one in the body.
            Integer tenantId = commonRequest.getTenant() == null ? quickTreatementDto.getTenantId() : commonRequest.getTenant();
            quickTreatementDto.setTenantId(tenantId);
            return ResponseData.success(admissionService.createPatient(quickTreatementDto));
        } catch (Exception e) {
            return ResponseData.error(e.getMessage());
        }
    }

    @GetMapping("/queryRegFee")
    @ApiOperation(value = "查询挂号费", httpMethod = "GET", notes = "查询挂号费")
    public ResponseData queryRegFee(@RequestParam(value = "outpatientType", required = true) String outpatientType) {
        Integer tenantId = commonRequest.getTenant();
        return admissionService.queryRegFee(outpatientType, tenantId);
    }

    @UserOptLogger(operation = "快速接诊")
    @PostMapping("/quickTreatement")
    @ApiOperation(value = "快速接诊", httpMethod = "POST", notes = "快速接诊")
    public ResponseData<AdmissionPatientVo> quickTreatement(@RequestBody QuickTreatementDto quickTreatementDto) {
        // Unlike registration, there is no fallback here: the tenant comes only from context, even
        // when it is null.
        Integer tenantId = commonRequest.getTenant();
        quickTreatementDto.setTenantId(tenantId);
        // The operator id and name are recorded from the logged-in user, and whatever the body
        // carries for them is overwritten.
        quickTreatementDto.setOperatorId(commonRequest.getUserId());
        quickTreatementDto.setOperatorName(commonRequest.getUserName());
        return admissionService.quickTreatement(quickTreatementDto);
    }

    @UserOptLogger(operation = "删除挂号登记记录")
    @GetMapping("/deleteById")
    @ApiOperation(value = "删除挂号登记记录", httpMethod = "GET", notes = "删除挂号登记记录")
    public ResponseData deleteById(@RequestParam(value = "id", required = true) Integer id) {
        return admissionService.deleteById(id);
    }

    @PostMapping("/updateById")
    @ApiOperation(value = "更新挂号登记", httpMethod = "POST", notes = "更新挂号登记")
    public ResponseData updateById(@RequestBody AdmissionEntity admission) {
        // Only the updater fields come from context; every other field, including the id of the
        // row to update, comes from the body.
        admission.setUpdateId(commonRequest.getUserId());
        admission.setUpdateName(commonRequest.getUserName());
        return admissionService.updateById(admission);
    }

    @GetMapping("/queryById")
    @ApiOperation(value = "查询挂号登记记录", httpMethod = "GET", notes = "查询挂号登记记录")
    public ResponseData<AdmissionDetailVo> queryById(@RequestParam(value = "id", required = true) Integer id) {
        // The record is looked up by id alone, with no context value passed to the service.
        return admissionService.queryById(id);
    }

    @GetMapping("/queryByOutpatientNo")
    @ApiOperation(value = "根据就诊号查询挂号登记记录", httpMethod = "GET", notes = "查询挂号登记记录")
    public ResponseData<AdmissionDetailVo> queryByOutpatientNo(@RequestParam(value = "outpatientNo", required = true) String outpatientNo) {
        Integer tenantId = commonRequest.getTenant();
        return admissionService.queryByOutpatientNo(outpatientNo, tenantId);
    }

    @PostMapping("/queryAdmission")
    @ApiOperation(value = "查询挂号登记记录列表", httpMethod = "POST", notes = "查询挂号登记记录列表")
    public ResponseData<PageResult<AdmissionPatientVo>> queryAdmission(@RequestBody QueryAdmissionDto queryAdmissionDto) {
        Integer tenantId = commonRequest.getTenant();
        queryAdmissionDto.setTenantId(tenantId);
        return admissionService.queryAdmission(queryAdmissionDto);
    }

    @PostMapping("/queryAdmissionPatient")
    @ApiOperation(value = "今日患者", httpMethod = "POST", notes = "今日患者")
    public ResponseData<AdmissionPatientVo> queryAdmissionPatient(@RequestBody QueryAdmissionPatientDto queryTodayPatientDto) {
        // This endpoint takes QueryAdmissionPatientDto, not the QueryAdmissionDto used by
        // queryAdmission, and calls the service's today-patient query with the tenant from
        // context.
        queryTodayPatientDto.setTenantId(commonRequest.getTenant());

        return admissionService.queryTodayAdmissionPatient(queryTodayPatientDto);
    }

    @PostMapping("/queryHistoryAdmissionPatient")
    @ApiOperation(value = "历史患者就诊数据", httpMethod = "POST", notes = "历史患者就诊数据")
    public ResponseData<PageResult<AdmissionPatientVo>> queryHistoryAdmissionPatient(@RequestBody QueryAdmissionDto queryAdmissionDto) {
        // The body goes to the service unchanged, with no fields taken from the request context.
        return admissionService.queryHistoryAdmissionPatient(queryAdmissionDto);
    }

    @UserOptLogger(operation = "接诊")
    @PostMapping("/v1/directReception")
    @ApiOperation(value = "直接接诊", httpMethod = "POST", notes = "接诊")
    public ResponseData<String> directReception(@RequestBody @Valid DirectReceptionDto directReceptionDto, BindingResult bindingResult) {
        // Because a BindingResult parameter is present, Spring does not throw on a validation
        // failure. Instead, the first field error's default message is returned as the error, and
        // the service is not called.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        // Validation ran on the body as sent, so these context values are set afterwards and were
        // not what the constraints checked.
        directReceptionDto.setTenantId(this.commonRequest.getTenant());
        directReceptionDto.setOperatorId(this.commonRequest.getUserId());
        directReceptionDto.setOperatorName(this.commonRequest.getUserName());
        return admissionService.directReception(directReceptionDto);
    }

    @PostMapping("/v1/archiving")
    @Operation(description = "归档")
    @ApiOperation(value = "归档", httpMethod = "POST", notes = "归档")
    public ResponseData<String> archiving(@RequestBody @Valid OutpatientInfomationDto parameter, BindingResult bindingResult) {
        // This uses the same validation handling as directReception: the first field error becomes
        // the response and the service is not reached.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        parameter.setTenantId(this.commonRequest.getTenant());
        parameter.setOperatorId(this.commonRequest.getUserId());
        parameter.setOperatorName(this.commonRequest.getUserName());
        return this.admissionService.archiving(parameter);
    }

    @GetMapping("/v1/regFormData")
    @Operation(description = "挂号单打印数据")
    @ApiOperation(value = "挂号单打印数据", httpMethod = "GET", notes = "挂号单打印数据")
    public ResponseData<RegFormDataVo> regFormData(@RequestParam(value = "admIdOrOutpatientNo", required = true) String admIdOrOutpatientNo) {
        // The single string parameter is passed unchanged together with the tenant; how it is
        // interpreted is left to the service.
        return admissionService.regFormData(admIdOrOutpatientNo, this.commonRequest.getTenant());
    }

}
