/*
 * Exposes REST endpoints under /archivalRecords to list, save, delete and edit a patient's
 * records. Each handler first overwrites the entity's tenant id with the one CommonRequest
 * resolves for the current request, then hands the entity to ArchivalRecordsService. List and save
 * return the service's data, while delete and edit turn a zero affected count into an error
 * response. All four handlers carry @AntiRefresh.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.ArchivalRecordsEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.api.vo.ArchivalRecordsVo;
import com.eltavel.outpatient.web.aspect.AntiRefresh;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.ArchivalRecordsService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@ApiOperation(value = "诊断记录", notes = "诊断记录")
@RestController
@RequestMapping("/archivalRecords")
public class ArchivalRecordsController {

    @Autowired
    private ArchivalRecordsService archivalRecordsService;

    @Autowired
    private CommonRequest commonRequest;

    @ApiOperation(value = "根据患者id查询诊断记录", notes = "根据患者id查询诊断记录")
    @GetMapping("/pageList")
    @AntiRefresh
    public ResponseData<List<ArchivalRecordsVo>> pageList(ArchivalRecordsEntity entity) {
        /*获取租户id*/
        Integer tenant = commonRequest.getTenant();
        // Any tenantId bound from the query parameters is replaced here, so the service always
        // filters on the tenant CommonRequest resolves.
        entity.setTenantId(tenant);
        return ResponseData.success(archivalRecordsService.pageList(entity));
    }

    @ApiOperation(value = "根据患者id保存诊断记录", notes = "根据患者id保存诊断记录")
    @PostMapping("/save")
    @AntiRefresh
    public ResponseData<List<ArchivalRecordsVo>> save(HttpServletResponse response, @RequestBody ArchivalRecordsEntity entity) {
        /*获取租户id*/
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        // The service builds the whole ResponseData, so its success or error wording is passed
        // through unchanged.
        return archivalRecordsService.save(entity);
    }

    @ApiOperation(value = "删除患者诊断记录", notes = "删除患者诊断记录")
    @PostMapping("/del")
    @AntiRefresh
    public ResponseData del(HttpServletResponse response, @RequestBody ArchivalRecordsEntity entity) {
        /*获取租户id*/
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        Integer del = archivalRecordsService.del(entity);
        // Only a count of 0 is reported as failure; any other count, including values above 1,
        // counts as success. A null count would throw NullPointerException on unboxing.
        if(del == 0){
            return ResponseData.error("删除失败");
        }
        return ResponseData.success();
    }

    @ApiOperation(value = "编辑诊断记录", notes = "编辑诊断记录")
    @PostMapping("/edit")
    @AntiRefresh
    public ResponseData edit(@RequestBody ArchivalRecordsEntity entity) {
        entity.setTenantId(commonRequest.getTenant());
        /*执行编辑操作*/
        Integer update = archivalRecordsService.update(entity);
        // As in del, only 0 means failure, and the returned Integer must not be null.
        if (update == 0) {
            return ResponseData.error("编辑失败");
        }
        return ResponseData.success();
    }
}
