/*
 * Offers create, update, status change and query endpoints for outpatient types under
 * /outpatientType, each delegating to OutpatientTypeService. Handlers that receive an entity or
 * query DTO set its tenant from CommonRequest before delegating. updateStatus and queryById pass
 * only an id, plus a status for updateStatus, so this class applies no tenant to them. Only the
 * paged and by-name queries run Bean Validation. The three write endpoints carry UserOptLogger
 * with an operation label.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.QueryOutpatientTypeDto;
import com.eltavel.outpatient.api.model.outpatienType.OutpatientTypeEntity;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.aspect.UserOptLogger;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutpatientTypeService;

import io.swagger.annotations.ApiOperation;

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

/**
 * <p>
 * 门诊类型表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/outpatientType")
public class OutpatientTypeController {

    @Autowired
    private OutpatientTypeService outpatientTypeService;

    @Autowired
    private CommonRequest commonRequest;

    @PostMapping("/selectListByDeptId")
    @ApiOperation("根据科室编号查询对应的门诊类型列表信息")
    public ResponseData selectListByDeptId(@RequestBody QueryOutpatientTypeDto dto) {
        dto.setTenantId(commonRequest.getTenant());
        // The only handler that wraps a raw service result in ResponseData.success; the others
        // return the service's ResponseData directly.
        return ResponseData.success(outpatientTypeService.selectListByDeptId(dto));
    }

    @UserOptLogger(operation = "新增门诊类型")
    @PostMapping("/insert")
    @ApiOperation(value = "新增门诊类型", httpMethod = "POST", notes = "新增门诊类型")
    public ResponseData insert(@RequestBody OutpatientTypeEntity outpatientType) {
        Integer tenantId = commonRequest.getTenant();
        outpatientType.setTenantId(tenantId);
        // The tenant comes from the request context, never from the posted entity.
        return outpatientTypeService.insert(outpatientType);
    }

    @UserOptLogger(operation = "修改门诊类型状态")
    @GetMapping("/updateStatus")
    @ApiOperation(value = "修改门诊类型状态 0:删除，1：正常，2:停用", httpMethod = "GET", notes = "修改门诊类型状态")
    public ResponseData updateStatus(@RequestParam(value = "id", required = true) Integer id,
                                     @RequestParam(value = "status", required = true) String status) {
        return outpatientTypeService.updateStatus(id, status);
    }

    @UserOptLogger(operation = "修改门诊类型")
    @PostMapping("/updateById")
    @ApiOperation(value = "修改门诊类型", httpMethod = "POST", notes = "修改门诊类型")
    public ResponseData updateById(@RequestBody OutpatientTypeEntity outpatientType) {
        Integer tenantId = commonRequest.getTenant();
        outpatientType.setTenantId(tenantId);
        // The tenant is reset before the update, so a body naming another tenant is overwritten
        // with the caller's tenant.
        return outpatientTypeService.updateById(outpatientType);
    }

    @GetMapping("/queryById")
    @ApiOperation(value = "根据主键 id 查询门诊类型", httpMethod = "GET", notes = "根据主键 id 查询门诊类型")
    public ResponseData<OutpatientTypeEntity> queryById(@RequestParam(value = "id", required = true) Integer id) {
        // Looks up by primary key alone; no tenant is passed from this handler.
        return outpatientTypeService.queryById(id);
    }

    @PostMapping("/queryOutpatientType")
    @ApiOperation(value = "分页查询门诊类型", httpMethod = "POST", notes = "分页查询门诊类型")
    public ResponseData<PageResult<OutpatientTypeEntity>> queryOutpatientType(@RequestBody @Valid QueryOutpatientTypeDto queryOutpatientTypeDto,
                                                                              BindingResult bindingResult) {
        // As in the other validated handlers, only the first field error's message is returned,
        // and the service is skipped.
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        Integer tenantId = commonRequest.getTenant();
        queryOutpatientTypeDto.setTenantId(tenantId);
        return outpatientTypeService.queryOutpatientType(queryOutpatientTypeDto);
    }

    @PostMapping("/queryOutpatientTypeByName")
    @ApiOperation(value = "查询 根据门诊名称查询", httpMethod = "POST", notes = "查询 根据门诊名称查询")
    public ResponseData<List<OutpatientTypeEntity>> queryOutpatientTypeByName(@RequestBody @Valid QueryOutpatientTypeDto queryOutpatientTypeDto,
                                                                              BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return ResponseData.error(bindingResult.getFieldError().getDefaultMessage());
        }
        Integer tenantId = commonRequest.getTenant();
        queryOutpatientTypeDto.setTenantId(tenantId);
        // Shares the DTO type with the paged query, but the service returns a plain list instead
        // of a PageResult.
        return outpatientTypeService.queryOutpatientTypeByName(queryOutpatientTypeDto);
    }


}
