/*
 * REST controller under /outDoctorType for binding doctors to outpatient types, with both services
 * supplied through the constructor. The GET endpoints bind their arguments from request
 * parameters, not from a JSON body. Saving chooses insert or update by whether the entity id is
 * empty. Tenant is stamped from CommonRequest on every endpoint except batch removal, which passes
 * the raw id array to the service.
 */
package com.eltavel.outpatient.web.mvc.controller;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.eltavel.outpatient.api.dto.binding.DoctorTypeDto;
import com.eltavel.outpatient.api.dto.binding.OutDoctorTypeDTO;
import com.eltavel.outpatient.api.exception.BusinessException;
import com.eltavel.outpatient.api.model.binding.OutDoctorTypeEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutDoctorTypeService;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 门诊手动设置医生类型
 */
@RestController
@RequestMapping("/outDoctorType")
public class OutDoctorTypeController {
    private static Logger logger = LoggerFactory.getLogger(OutDoctorTypeController.class);
    private final OutDoctorTypeService outDoctorTypeService;
    private final CommonRequest commonRequest;

    /**
     * With a single constructor, Spring injects both dependencies through it, which lets the
     * fields be final.
     */
    public OutDoctorTypeController(OutDoctorTypeService outDoctorTypeService, CommonRequest commonRequest) {
        this.outDoctorTypeService = outDoctorTypeService;
        this.commonRequest = commonRequest;
    }


    @ApiOperation(value = "分页", httpMethod = "GET", notes = "分页")
    @GetMapping(value = "/pageList")
    public ResponseData pageList(Page page, OutDoctorTypeDTO dto) {
        Integer tenantId = commonRequest.getTenant();
        dto.setTenantId(tenantId);
        return ResponseData.success(outDoctorTypeService.pageList(page, dto));
    }

    @ApiOperation(value = "列表", httpMethod = "GET", notes = "列表")
    @GetMapping(value = "/queryList")
    public ResponseData queryList(DoctorTypeDto dto) {
        Integer tenantId = commonRequest.getTenant();
        dto.setTenantId(tenantId);
        return ResponseData.success(outDoctorTypeService.queryList(dto));
    }

    @UserOptLogger(operation = "医生绑定门诊类型表【自助机使用】")
    @PostMapping("/saveUpdate")
    @Transactional(
            rollbackFor = {BusinessException.class}
    )
    @ApiOperation(value = "新增或修改", httpMethod = "POST", notes = "新增或修改")
    public ResponseData saveUpdates(@RequestBody OutDoctorTypeEntity entity) {
        Integer tenantId = commonRequest.getTenant();
        entity.setTenantId(tenantId);
        String id = entity.getId();
        // StrUtil.isEmpty treats null and "" as empty, so those ids insert a new row. Any other
        // value, even " ", goes to updateById.
        if (StrUtil.isEmpty(id)) {
            outDoctorTypeService.save(entity);
        } else {
            outDoctorTypeService.updateById(entity);
        }
        // The response carries no data, whichever branch ran.
        return ResponseData.success();
    }

    @GetMapping("/details")
    @ApiOperation(value = "详情", httpMethod = "GET", notes = "详情")
    public ResponseData details(OutDoctorTypeEntity entity) {
        Integer tenantId = commonRequest.getTenant();
        entity.setTenantId(tenantId);
        return ResponseData.success(outDoctorTypeService.details(entity));
    }

    @UserOptLogger(operation = "医生绑定门诊类型表【自助机使用】")
    @PostMapping("/removeDoctorType")
    @ApiOperation(value = "批量删除", httpMethod = "POST", notes = "批量删除")
    public ResponseData removeDoctorType(@ApiParam(value = "主键集合", required = true) @RequestBody String[] ids) {
        // No tenant is set here: the ids go to removeDoctorType unchanged, and its return value is
        // wrapped as the response data.
        return ResponseData.success(outDoctorTypeService.removeDoctorType(ids));
    }
}
