/*
 * Declarative Feign client for sys-service, with paths prefixed by sys-service. It covers material
 * inventory, doctors, departments, system parameters, dictionaries, drugs, pharmacy outbound
 * records, operation logs, users, treatment items and invoices. The GET methods pass required
 * query parameters, except dataCenter, which takes none; most other methods send a JSON body. The
 * tenant usually travels as a tenantId header, typed String or Integer depending on the method,
 * though sysParamSelectByName passes it as a query parameter, and outbound save, confirm and back
 * also send a userId header. Most calls return ResponseData, but invoicing, cancel and addInvoice
 * decode into a fastjson JSONObject, and the invoice page list decodes into a bare Page.
 */
package com.eltavel.outpatient.web.feign;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.SysDepartmentDto;
import com.eltavel.outpatient.api.dto.SysMaterialInventoryOutSaveDto;
import com.eltavel.outpatient.api.model.SysMaterialInventoryOutEntity;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceApplyForEntity;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceConfigDto;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceDto;
import com.eltavel.outpatient.api.sysModel.invoice.SysInvoiceVo;
import com.eltavel.outpatient.api.sysModel.request.SysDeptDto;
import com.eltavel.outpatient.api.sysModel.request.SysDictValueDTO;
import com.eltavel.outpatient.api.sysModel.request.SysDoctorDto;
import com.eltavel.outpatient.api.sysModel.request.SysDrugEntity;
import com.eltavel.outpatient.api.sysModel.request.SysDrugPharmacyOutSaveDto;
import com.eltavel.outpatient.api.sysModel.request.SysDrugPharmacySimpleDto;
import com.eltavel.outpatient.api.sysModel.request.SysEasyEntity;
import com.eltavel.outpatient.api.sysModel.respones.SysDictValueVo;
import com.eltavel.outpatient.api.sysModel.respones.SysDoctorIdVo;
import com.eltavel.outpatient.api.sysModel.respones.SysTreatmentItemVo;
import com.eltavel.outpatient.api.sysModel.respones.SysUserVo;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.SysMaterialInventoryVo;
import com.eltavel.outpatient.api.vo.SysParamVo;
import com.eltavel.outpatient.web.aspect.SysOperLogEntity;

import java.util.List;

import javax.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 服务接口
 *
 */
@FeignClient(value = "sys-service", path = "sys-service")
public interface SysServiceFeign {

    /**
     * 保存耗材出库数据
     * @param sysMaterialInventoryOutSaveDto
     * @return
     */
    @PostMapping(value = "/sysMaterial/inventoryOut/save")
    ResponseData<SysMaterialInventoryOutEntity> sysMaterialInventoryOutSave(@RequestBody SysMaterialInventoryOutSaveDto sysMaterialInventoryOutSaveDto);

    /**
     * 科室获取医生
     *
     * @param deptId
     * @return
     */
    @GetMapping(value = "/sysDoctor/doctorByDept")
    ResponseData<List<SysDoctorIdVo>> doctorByDept(@RequestParam(value = "deptId", required = true) Integer deptId);

    /**
     * 获取耗材批号
     *
     * @param id
     * @return
     */
    @GetMapping(value = "/sysMaterial/inventory/selectByInventoryId")
    ResponseData<List<SysMaterialInventoryVo>> sysMaterialInventorySelect(@RequestParam(value = "inventoryId", required = true) String id);

    /**
     * 获取系统参数值
     *
     * @param name
     * @return
     */
    @GetMapping(value = "/sys/param/select/byName")
    ResponseData<SysParamVo> sysParamSelectByName(@RequestParam(value = "name", required = true) String name, @RequestParam(value = "tenantId", required = true) Integer tenantId);

    /**
     * 查询医生列表
     */
    @PostMapping(value = "/sysDoctor/doctor")
    ResponseData doctor(@RequestHeader("tenantId") String tenantId);

    /**
     * 按ID查询医生信息
     */
    @PostMapping(value = "/sysDoctor/doctorById")
    ResponseData doctorById(@RequestBody SysDoctorDto sysDoctorDto, @RequestHeader("tenantId") String tenantId);

    /**
     * 处方药品清单
     *
     * @param sysDrugPharmacySimpleDto
     * @param tenantId
     */
    @PostMapping("/sysDrug/pharmacyOut/sdkSearch")
    ResponseData sysDrugPharmacyOutSearch(@RequestBody SysDrugPharmacySimpleDto sysDrugPharmacySimpleDto, @RequestHeader("tenantId") String tenantId);

    /**
     * 扫描条码、二维码调用接口
     *
     * @param sysDrugPharmacySimpleDto
     * @return
     */
    @PostMapping("/sysDrug/pharmacyOut/numberSearch")
    ResponseData numberSearch(@RequestBody SysDrugPharmacySimpleDto sysDrugPharmacySimpleDto, @RequestHeader("tenantId") String tenantId);

    /**
     * 批量按处方单据号查询明细
     *
     * @param sysEasyEntity
     * @param tenantId
     */
    @PostMapping("/sysDrug/pharmacyOut/search/byIds")
    ResponseData sysDrugPharmacyOutSearchByIds(@RequestBody SysEasyEntity sysEasyEntity, @RequestHeader("tenantId") String tenantId);

    /**
     * Looks up pharmacy outbound records for a prescription named in the SysEasyEntity body.
     * Unlike the neighbouring pharmacyOut calls, it sends no tenantId header, and it returns a raw
     * ResponseData that the caller has to unpack.
     */
    @RequestMapping("/sysDrug/pharmacyOut/select/byPrescriptionId")
    ResponseData sysDrugPharmacyOutSelectByPrescriptionId(@RequestBody SysEasyEntity sysEasyEntity);

    /**
     * Posts the list of drug id strings as the body, with the tenant as a String header.
     * sysDrugDrugIds declares the same path, parameter types and raw return type, so the two
     * methods issue identical requests.
     */
    @PostMapping("/drug/drugIds")
    ResponseData sysDrugSearchByIds(@RequestBody List<String> drugIds, @RequestHeader("tenantId") String tenantId);

    /***
     * 出库，集合
     * @return
     */
    @RequestMapping("/sysDrug/pharmacyOut/save")
    ResponseData sysDrugPharmacyOutSave(@RequestBody @Valid SysDrugPharmacyOutSaveDto sysDrugPharmacyOutSaveDto, @RequestHeader("tenantId") String tenantId, @RequestHeader("userId") Integer userId);

    /***
     * 默认通过
     * @return
     */
    @RequestMapping("/sysDrug/pharmacyOut/confirm")
    ResponseData sysDrugPharmacyOutConfirm(@RequestBody SysEasyEntity sysEasyEntity, @RequestHeader("tenantId") String tenantId, @RequestHeader("userId") Integer userId);

    /***
     * 按处方单号退药
     * @return
     */
    @RequestMapping("/sysDrug/pharmacyOut/back")
    ResponseData sysDrugPharmacyOutBackDrug(@RequestBody SysEasyEntity sysEasyEntity, @RequestHeader("tenantId") String tenantId, @RequestHeader("userId") Integer userId);

    /***
     * 按处方单号删除处方草稿数据
     * @return
     */
    @RequestMapping("/sysDrug/pharmacyOut/delete/byPrescriptionId")
    ResponseData sysDrugPharmacyOutDeleteByPrescriptionId(@RequestBody SysEasyEntity sysEasyEntity, @RequestHeader("tenantId") String tenantId);

    /**
     * Updates the status of outbound records named in the SysEasyEntity body. It sends the
     * tenantId header but, unlike save, confirm and back, no userId header.
     */
    @RequestMapping("/sysDrug/pharmacyOut/update/status")
    ResponseData sysDrugPharmacyOutUpdateStatus(@RequestBody SysEasyEntity sysEasyEntity, @RequestHeader("tenantId") String tenantId);


    /**
     * 按ID查询医生信息
     */
    @PostMapping(value = "/sysDoctor/doctorById")
    ResponseData<SysDoctorIdVo> doctorById(@RequestBody SysDoctorDto sysDoctorDto);


    /**
     * 新查询医生信息
     */
    @PostMapping(value = "/sysDoctor/newDoctorById")
    ResponseData<?> newDoctorById(@RequestBody SysDoctorDto sysDoctorDto);

    /**
     * 获取数据字典值
     */
    @PostMapping(value = "/sysDict/value/select")
    ResponseData<Page<SysDictValueVo>> sysDictValueById(@RequestBody SysDictValueDTO sysDictValueDTO, @RequestHeader("tenantId") String tenantId);

    /**
     * 新增user操作记录
     */
    @PostMapping(value = "sysOperLog/addSysOperLog")
    ResponseData addSysOperLog(@RequestBody SysOperLogEntity operLogEntity);

    /**
     * 查询用户信息
     */
    @PostMapping("/sysUser/getInfoTooutpatient")
    ResponseData<SysUserVo> getInfo(@RequestBody SysEasyEntity sysEasyEntity);


    /**
     * 查询诊疗项目
     */
    @PostMapping("/sysTreatmentItem/list/select")
    ResponseData<List<SysTreatmentItemVo>> selectList(@RequestBody Integer[] objects);

    /**
     * 查询诊疗项目及收费项目
     */
    @PostMapping("/sysTreatmentItem/list/select/with/chargeItems")
    ResponseData<List<SysTreatmentItemVo>> selectListWithChargeItems(@RequestBody Integer[] objects);

    /**
     * 开票
     */
    @PostMapping("/invoiceConfig/invoicing")
    JSONObject invoicing(@RequestBody SysInvoiceConfigDto sysInvoiceConfigDto);

    /**
     * 删除 作废
     */
    @PostMapping("/invoiceConfig/cancel")
    JSONObject cancel(@RequestBody SysInvoiceApplyForEntity sysInvoiceApplyForEntity);

    /**
     * Returns the MyBatis-Plus Page directly instead of a ResponseData wrapper, so the response
     * body itself must deserialize into Page<SysInvoiceVo>. The query travels in the SysInvoiceDto
     * body, and no tenantId header is sent.
     */
    @PostMapping("/sysInvoice/page/list/select")
    Page<SysInvoiceVo> selectInvoicePageList(@RequestBody SysInvoiceDto sysInvoiceDto);

    /**
     * 查询详情
     */
    @PostMapping("/drug/drugIdDetails")
    ResponseData<SysDrugEntity> drugIdDetails(@RequestBody SysDrugEntity sysDrugEntity, @RequestHeader("tenantId") Integer tenantId);


    /**
     * 查询详情
     */
    @PostMapping("/drug/newDrugIdDetails")
    ResponseData<?> newDrugIdDetails(@RequestBody SysDrugEntity sysDrugEntity, @RequestHeader("tenantId") Integer tenantId);

    /**
     * 查询药品信息
     */
    @PostMapping("/drug/drugIdDetails")
    ResponseData drugIdDetails2(@RequestBody SysDrugEntity sysDrugEntity, @RequestHeader("tenantId") Integer tenantId);

    /**
     * 查询药品信息 新的
     */
    @PostMapping("/drug/drugIds")
    ResponseData sysDrugDrugIds(@RequestBody List<String> ids, @RequestHeader("tenantId") String tenantId);


    /**
     * Fetches one department by the SysDeptDto body without a tenantId header. The untyped
     * ResponseData leaves the caller to read the department fields.
     */
    @PostMapping(value = "/sysDepartment/queryById")
    ResponseData deptInfoById(@RequestBody SysDeptDto sysDeptDto);

    /**
     * Lists departments for the criteria in SysDepartmentDto, which is a different type from the
     * SysDeptDto used by deptInfoById.
     */
    @PostMapping(value = "/sysDepartment/selectDeptList")
    ResponseData selectDeptList(@RequestBody SysDepartmentDto sysDepartmentDto);


    /**
     * Posts drug id strings to the internal-code lookup with tenantId as an Integer header, while
     * the /drug/drugIds calls send it as a String. Feign writes both as the same header text.
     */
    @PostMapping("/drug/drugInternalCodes")
    ResponseData sysDrugInternalCodes(@RequestBody List<String> ids, @RequestHeader("tenantId") Integer tenantId);


    /**
     * 查询有药库的数据
     */
    @GetMapping(value = "/sysDoctor/dataCenter")
    ResponseData dataCenter();


    /**
     * 新开票
     */
    @PostMapping(value = "/invoiceConfig/addInvoice")
    JSONObject addInvoice(@RequestBody SysInvoiceDto sysInvoiceDto);
}
