/*
 * Exposes patient-archive endpoints under /patient: creating, updating, deleting and looking up
 * patients and their family records, reading insurance and settlement data, exporting records and
 * bulk-importing patients. Most handlers first copy the caller's tenant id from CommonRequest onto
 * the request body, and some also copy the user id and user name. They then delegate to
 * PatientService, which builds the ResponseData itself. The delete, export, card-check and by-id
 * lookup handlers pass their input through without that stamping. Both import paths turn their
 * input into PatientEntity rows, give each row the tenant id and insert the whole list in one
 * service call.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.outpatient.api.dto.medicalRecord.PatientInfoDto;
import com.eltavel.outpatient.api.dto.patient.CheckCardNoCorrectnessDto;
import com.eltavel.outpatient.api.dto.patient.ExportPatientDto;
import com.eltavel.outpatient.api.dto.patient.HsPatientInfoDto;
import com.eltavel.outpatient.api.dto.patient.PatientNameDto;
import com.eltavel.outpatient.api.dto.patient.QueryPatientDto;
import com.eltavel.outpatient.api.excel.PatientImportVo;
import com.eltavel.outpatient.api.excel.PatientListener;
import com.eltavel.outpatient.api.model.hsSettlement.HsSettlementInfoNewEntity;
import com.eltavel.outpatient.api.model.patient.PatientEntity;
import com.eltavel.outpatient.api.model.patient.PatientFamilyEntity;
import com.eltavel.outpatient.api.util.BeanUtil;
import com.eltavel.outpatient.api.util.EasyExcelUtil;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.util.StringUtil;
import com.eltavel.outpatient.api.vo.patient.HsPatientInfoVo;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.PatientService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @description: 患者档案信息控制器
 */
@RestController
@RequestMapping("/patient")
public class PatientController {

    /**
     * Used only by the card-number lookup and the two insurance lookups to log their incoming
     * parameters.
     */
    private static final Logger log = LoggerFactory.getLogger(PatientController.class);

    /**
     * Every endpoint here ends in one call to this service, which does all persistence and
     * business logic.
     */
    @Autowired
    private PatientService patientService;


    /**
     * Source of the tenant id, user id and user name that handlers write onto request bodies,
     * replacing any values the client sent in those fields.
     */
    @Autowired
    private CommonRequest commonRequest;

    /**
     * 校验患者证件号码正确性
     *
     * @param dto 证件号码校验参数
     */
    @ApiOperation("校验患者证件号码正确性")
    @PostMapping("/checkCardNoCorrectness")
    public ResponseData checkCardNoCorrectness(@RequestBody @Valid CheckCardNoCorrectnessDto dto) {
        // With @Valid and no BindingResult parameter, a failed DTO validation makes Spring throw
        // before this line, so only valid input reaches the service and its result is wrapped as a
        // success.
        return ResponseData.success(patientService.checkCardNoCorrectness(dto));
    }

    /**
     * 患者档案导出
     *
     * @param dto 导出患者信息
     */
    @ApiOperation("患者档案导出")
    @PostMapping("/exportPatientInfoList")
    public void exportPatientInfoList(HttpServletResponse response, @RequestBody ExportPatientDto dto) {
        // The service writes the export straight into the servlet response, so this handler
        // returns nothing and adds no body of its own.
        patientService.exportPatientInfoList(response, dto);
    }

    /**
     * 急诊患者档案导出
     */
    @ApiOperation("随机导出200位患者的急诊信息、病历文档、处方信息")
    @PostMapping("/exportRandomPatientInfoList")
    public void exportRandomPatientInfoList(HttpServletResponse response) {
        // Takes no input; the service decides which patients go into the export and writes them to
        // the response.
        patientService.exportRandomPatientInfoList(response);
    }
    /**
     * 患者医保记录
     */
    @PostMapping("/HsSettlementInfoByPatient")
    public ResponseData<PageInfo<HsSettlementInfoNewEntity>> HsSettlementInfoByPatient(@RequestBody PatientEntity patient) {
        // The tenant is set on the body before delegation, so the service sees the caller's tenant
        // and not one the client put in the JSON.
        Integer tenantId = commonRequest.getTenant();
        patient.setTenantId(tenantId);
        return patientService.HsSettlementInfoByPatient(patient);
    }
    /**
     * 插入患者
     */
    @UserOptLogger(operation = "插入患者")
    @PostMapping("/insert")
    @ApiOperation(value = "插入患者信息", httpMethod = "POST", notes = "插入患者信息")
    public ResponseData insert(@RequestBody PatientEntity patient) {
        Integer tenantId = commonRequest.getTenant();
        patient.setTenantId(tenantId);
        // The service returns the ResponseData as is, including any error it decides on.
        return patientService.insert(patient);
    }

    /**
     * 插入患者详细信息
     */
    @UserOptLogger(operation = "插入患者详细信息")
    @PostMapping("/insertPatientDetail")
    @ApiOperation(value = "插入患者详细信息", httpMethod = "POST", notes = "插入患者详细信息")
    public ResponseData insertPatientDetail(@RequestBody PatientInfoDto patient) {
        Integer tenantId = commonRequest.getTenant();
        patient.setTenantId(tenantId);
        // Operator id and name are stamped alongside the tenant so the service can record who
        // created the detail record.
        Integer userId = commonRequest.getUserId();
        String userName = commonRequest.getUserName();
        patient.setUserId(userId);
        patient.setUserName(userName);
        String name = patient.getName();
        String phone = patient.getPhone();
        String cardType = patient.getCardType();
        String cardNo = patient.getCardNo();
        String sex = patient.getSex();
        Integer age = patient.getAge();
        // Six fields are required. Strings count as missing when StringUtil.isBlank is true, and
        // age only when null, so age 0 passes. For example, phone "" returns the error at once and
        // the service is never called.
        if (StringUtil.isBlank(name) || StringUtil.isBlank(phone) || StringUtil.isBlank(cardType) || StringUtil.isBlank(cardNo) || StringUtil.isBlank(sex) || age == null) {
            return ResponseData.error("必要参数为空");
        }
        return patientService.insertPatientDetail(patient);
    }

    /**
     * 根据门诊号查询患者档案
     */
    @UserOptLogger(operation = "根据门诊号查询患者档案")
    @PostMapping("/queryPatientByOutpatientNo")
    @ApiOperation(value = "根据门诊号查询患者档案", httpMethod = "GET", notes = "根据门诊号查询患者档案")
    public ResponseData queryPatientByOutpatientNo(@RequestBody PatientEntity patient) {
        Integer tenantId = commonRequest.getTenant();
        patient.setTenantId(tenantId);
        // The lookup uses the card number from the body, not an outpatient number, and passes the
        // tenant id as a separate argument.
        return patientService.queryPatientByCardNo(patient.getCardNo(), tenantId);
    }

    /**
     * 根据证件号查询患者信息
     */
    @GetMapping("/queryPatientByCardNo")
    @ApiOperation(value = "根据证件号查询患者信息", httpMethod = "GET", notes = "根据证件号查询患者信息")
    public ResponseData queryPatientByCardNo(@RequestParam(value = "cardNo", required = true) String cardNo) {
        Integer tenantId = commonRequest.getTenant();
        // Logs the tenant together with the card number so a lookup can be traced per tenant.
        log.info("查询患者信息tenantId:{},cardNo:{}",tenantId,cardNo);
        return patientService.queryPatientByCardNo(cardNo,tenantId);
    }

    /**
     * 插入患者家庭信息
     */
    @UserOptLogger(operation = "插入患者家庭信息")
    @PostMapping("/insertPatientFamily")
    @ApiOperation(value = "插入患者家庭信息", httpMethod = "POST", notes = "插入患者家庭信息")
    public ResponseData insertPatientFamily(@RequestBody PatientFamilyEntity patientFamily) {
        Integer tenantId = commonRequest.getTenant();
        patientFamily.setTenantId(tenantId);
        return patientService.insertPatientFamily(patientFamily);
    }

    /**
     * 删除患者信息
     */
    @UserOptLogger(operation = "删除患者信息")
    @GetMapping("/deleteById")
    @ApiOperation(value = "删除患者信息", httpMethod = "GET", notes = "删除患者信息")
    public ResponseData deleteById(@RequestParam(value = "id", required = true) Integer id) {
        // Only the id is passed on; no tenant is attached here.
        return patientService.deleteById(id);
    }

    /**
     * 删除患者家庭信息
     */
    @UserOptLogger(operation = "删除患者家庭信息")
    @GetMapping("/deletePatientFamilyById")
    @ApiOperation(value = "删除患者家庭信息", httpMethod = "GET", notes = "删除患者家庭信息")
    public ResponseData deletePatientFamilyById(@RequestParam(value = "id", required = true) Integer id) {
        // Same id-only delegation as the patient delete, applied to a family record.
        return patientService.deletePatientFamilyById(id);
    }

    /**
     * 更新患者基础信息
     */
    @UserOptLogger(operation = "更新患者基础信息")
    @PostMapping("/updateById")
    @ApiOperation(value = "更新患者基础信息", httpMethod = "POST", notes = "更新患者基础信息")
    public ResponseData update(@RequestBody PatientEntity patient) {
        Integer tenantId = commonRequest.getTenant();
        patient.setTenantId(tenantId);
        return patientService.updateById(patient);
    }

    /**
     * 更新患者家庭信息
     */
    @UserOptLogger(operation = "更新患者家庭信息")
    @PostMapping("/updatePatientFamilyById")
    @ApiOperation(value = "更新患者家庭信息", httpMethod = "POST", notes = "更新患者家庭信息")
    public ResponseData updatePatientFamilyById(@RequestBody PatientFamilyEntity patientFamily) {
        Integer tenantId = commonRequest.getTenant();
        patientFamily.setTenantId(tenantId);
        return patientService.updatePatientFamilyById(patientFamily);
    }

    /**
     * 根据id 查询患者信息
     */
    @GetMapping("/queryById")
    @ApiOperation(value = "根据id 查询患者信息", httpMethod = "GET", notes = "根据id 查询患者信息")
    public ResponseData<PatientEntity> queryById(@RequestParam(value = "id", required = true) Integer id) {
        // The service's typed ResponseData is returned directly.
        return patientService.queryById(id);
    }

    /**
     * 根据id查询患者家庭信息
     */
    @UserOptLogger(operation = "更新患者家庭信息")
    @GetMapping("/queryPatientFamilyById")
    @ApiOperation(value = "更新患者家庭信息", httpMethod = "GET", notes = "更新患者家庭信息")
    public ResponseData queryPatientFamilyById(int id) {
        // The id is bound from the request as a primitive int, so a request without it cannot be
        // bound and fails before the service is called.
        return patientService.queryPatientFamilyById(id);
    }

    /**
     * 查询
     */

    @PostMapping("/queryPatient")
    @ApiOperation(value = "查询", httpMethod = "POST", notes = "查询")
    public ResponseData<PageResult<PatientEntity>> queryPatient(@RequestBody @Valid QueryPatientDto queryPatientDto, BindingResult bindingResult) {
        // Because a BindingResult follows the @Valid body, validation errors are collected here
        // instead of being thrown. Only the first field error's default message is returned to the
        // client.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        Integer tenantId = commonRequest.getTenant();
        queryPatientDto.setTenantId(tenantId);
        // The user id is passed with the tenant so the service can take the current user into
        // account when querying.
        Integer userId = commonRequest.getUserId();
        queryPatientDto.setUserId(userId);
        return patientService.queryPatient(queryPatientDto);
    }

    /**
     * 根据名字模糊查询
     */

    @PostMapping("/queryPatientByName")
    @ApiOperation(value = "根据名字模糊查询", httpMethod = "POST", notes = "根据名字模糊查询")
    public ResponseData<PatientEntity> queryPatientByName(@RequestBody PatientNameDto patientNameDto) {
        Integer tenantId = commonRequest.getTenant();
        patientNameDto.setTenantId(tenantId);
        // The DTO carries the name fragment; matching and paging are left to the service.
        return patientService.queryPatientByName(patientNameDto);
    }

    /**
     * 支付时获取参保信息
     *
     * @param hsPatientInfoDto
     */
    @UserOptLogger(operation = "支付时获取参保信息")
    @PostMapping("/queryPatientHsInfo")
    @ApiOperation(value = "支付时获取参保信息", httpMethod = "POST", notes = "支付时获取参保信息")
    public ResponseData<HsPatientInfoVo> queryPatientInfoByEcCode(@RequestBody HsPatientInfoDto hsPatientInfoDto) {
        // Logged before tenant and operator are set, so the log shows exactly what the client
        // sent.
        log.info("支付时获取参保信息：{}", JSONObject.toJSONString(hsPatientInfoDto));
        hsPatientInfoDto.setTenantId(commonRequest.getTenant());
        // The operator id and name come from CommonRequest, so callers cannot choose them.
        hsPatientInfoDto.setOpter(commonRequest.getUserId());
        hsPatientInfoDto.setOpterName(commonRequest.getUserName());
        return patientService.queryPatientInfoByEcCode(hsPatientInfoDto);
    }

    /**
     * 挂号时获取参保信息
     *
     * @param hsPatientInfoDto
     */
    @PostMapping("/queryRegPatientHsInfo")
    @ApiOperation(value = "挂号时获取参保信息", httpMethod = "POST", notes = "获取参保信息")
    public ResponseData<HsPatientInfoVo> queryRegPatientHsInfo(@RequestBody HsPatientInfoDto hsPatientInfoDto) {
        // Mirrors the payment-time lookup step for step, but delegates to the registration-time
        // service method.
        log.info("挂号时获取参保信息：{}", JSONObject.toJSONString(hsPatientInfoDto));
        hsPatientInfoDto.setTenantId(commonRequest.getTenant());
        hsPatientInfoDto.setOpter(commonRequest.getUserId());
        hsPatientInfoDto.setOpterName(commonRequest.getUserName());
        return patientService.queryRegPatientHsInfo(hsPatientInfoDto);
    }

    /**
     * 导入患者档案
     */
    @PostMapping("/importPatientExcel")
    @ApiOperation(value = "导入患者档案", httpMethod = "GET", notes = "导入患者档案")
    public ResponseData importPatientExcel(@RequestParam("file") MultipartFile file) throws IOException {
        // The tenant is read once and reused for every imported row.
        Integer tenant = commonRequest.getTenant();
        // Parses the uploaded workbook into one PatientImportVo per row, with PatientListener as
        // the read listener.
        List<PatientImportVo> importVos = EasyExcelUtil.importExcel(file, new PatientImportVo(), new PatientListener());
        // Copies the parsed rows into PatientEntity objects so they can be inserted like ordinary
        // patients.
        List<PatientEntity> patientList = BeanUtil.copyList(importVos, PatientEntity.class);
        patientList.forEach(item -> {
            item.setTenantId(tenant);
        });

        // All rows go to the service in one call; an empty sheet passes an empty list.
        return patientService.insertImport(patientList);
    }

    /**
     * 导入患者档案
     */
    @PostMapping("/importPatient")
    @ApiOperation(value = "导入患者档案", httpMethod = "GET", notes = "导入患者档案")
    public ResponseData importPatient(@RequestBody List<PatientEntity> patientList) throws IOException {
        Integer tenant = commonRequest.getTenant();
        patientList.forEach(item -> {
            item.setTenantId(tenant);
            // Every row gets the fixed card type code "01", overwriting whatever card type the
            // JSON supplied.
            item.setCardType("01");
        });
        return patientService.insertImport(patientList);
    }

}
