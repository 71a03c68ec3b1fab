/*
 * Records and manages error reports through save, select, update and delete endpoints backed by
 * OutExceptionService. Save and select use dedicated DTOs and have the tenant overwritten from
 * CommonRequest. Update and delete take the entity and pass it on without any context fields.
 * Save, update and delete reply with generic ResponseData successes; select returns the matching
 * list unpaged.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.outException.OutExceptionDto;
import com.eltavel.outpatient.api.dto.outException.OutExceptionSaveDto;
import com.eltavel.outpatient.api.model.OutExceptionEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutExceptionService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  报错相关接口
 * </p>
 **/
@RestController
public class OutExceptionController {

    @Autowired
    private OutExceptionService outExceptionService;
    /**
     * Read only by save and select, for the tenant.
     */
    @Autowired
    private CommonRequest commonRequest;
    /**
     * 添加报错信息
     * @param outExceptionSaveDto 报错信息
     */
    @RequestMapping("/out/exception/save")
    public ResponseData outExceptionSave(@Valid @RequestBody OutExceptionSaveDto outExceptionSaveDto ) {
        // The tenant from the request context replaces any value in the save DTO before it is
        // stored.
        outExceptionSaveDto.setTenantId(commonRequest.getTenant());
        outExceptionService.outExceptionSave(outExceptionSaveDto);
        return ResponseData.success().save();
    }

    /**
     * 查询报错信息
     * @param outExceptionDto 报错信息
     */
    @RequestMapping("/out/exception/select")
    public ResponseData outExceptionSelect(@Valid @RequestBody OutExceptionDto outExceptionDto) {
        // The tenant is forced before the query; other filter fields come from the body.
        outExceptionDto.setTenantId(commonRequest.getTenant());
        List<OutExceptionEntity> outExceptionEntityList = outExceptionService.outExceptionSelect(outExceptionDto);
        return ResponseData.success(outExceptionEntityList);
    }
    /**
     * 修改报错信息
     * @param outExceptionEntity 报错信息
     */
    @RequestMapping("/out/exception/update")
    public ResponseData outExceptionUpdate(@Valid @RequestBody OutExceptionEntity outExceptionEntity) {
        // Unlike save, no tenant is stamped here, so the entity reaches the service exactly as the
        // client sent it.
        outExceptionService.outExceptionUpdate(outExceptionEntity);
        return ResponseData.success().update();
    }
    /**
     * 删除报错信息
     * @param outExceptionEntity 报错信息
     */
    @RequestMapping("/out/exception/delete")
    public ResponseData outExceptionDelete(@Valid @RequestBody OutExceptionEntity outExceptionEntity) {
        // As with update, the entity goes to the service without context fields; the generic
        // delete success is returned once the call finishes without throwing.
        outExceptionService.outExceptionDelete(outExceptionEntity);
        return ResponseData.success().delete();
    }
}
