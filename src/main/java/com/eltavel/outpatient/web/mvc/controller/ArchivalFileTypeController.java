/*
 * Serves the /ArchivalFileType endpoints that list, create, delete and edit archive file types
 * linked to a diagnosis archive record. Each handler stamps the caller's tenant from CommonRequest
 * before calling ArchivalFileTypeService. Listing and saving require archivalRecordsId and return
 * an error without it. Delete and edit treat any service result other than exactly 1 as a failure
 * and respond with an error.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.ArchivalFileTypeEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.aspect.AntiRefresh;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.ArchivalFileTypeService;

import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ArchivalFileType")
public class ArchivalFileTypeController {

    @Autowired
    private ArchivalFileTypeService archivalFileTypeService;

    @Autowired
    private CommonRequest commonRequest;
    @Autowired
    private MinioFileController minioFileController;



    @ApiOperation("根据诊断档案id查询文件类型")
    @GetMapping("/pageList")
    @AntiRefresh
    public ResponseData<List<ArchivalFileTypeEntity>> pageList(ArchivalFileTypeEntity entity){
        // The entity is bound from query parameters, and its tenant is replaced with the one from
        // context.
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        Integer archivalRecordsId = entity.getArchivalRecordsId();
        // Without an archive record id, the request is refused before the service is called.
        if (archivalRecordsId ==null){
            return ResponseData.error("诊断档案id不能为空！");
        }

       return ResponseData.success(archivalFileTypeService.pageList(entity));
    }

    @ApiOperation("根据文件类型id保存档案文件")
    @PostMapping("/save")
    @AntiRefresh
    public ResponseData save(HttpServletResponse response, @RequestBody ArchivalFileTypeEntity entity){
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        // The creation time is stored as a yyyy-MM-dd string of the server's current date in its
        // default time zone, so the time of day is dropped and any value in the body is replaced.
        // A new SimpleDateFormat is created on each call because instances of that class are not
        // thread-safe to share.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String formatStr = format.format(new Date());
        entity.setCreateTime(formatStr);
        Integer archivalRecordsId = entity.getArchivalRecordsId();
        // This check runs after the tenant and time are set, so on failure the entity is simply
        // discarded and nothing is saved.
        if (archivalRecordsId==null){
            return ResponseData.error("诊断档案id不能为空");
        }
        archivalFileTypeService.save(entity);
        return ResponseData.success();
    }

    @ApiOperation("删除文件类型")
    @PostMapping("/del")
    @AntiRefresh
    public ResponseData del(HttpServletResponse response, @RequestBody ArchivalFileTypeEntity entity){
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        Integer del = archivalFileTypeService.del(entity);
        // Only exactly one affected row counts as success; a result of 0 or 2, for example, both
        // return the error.
        if (del!=1){
            return ResponseData.error("删除失败");
        }
        return ResponseData.success();
    }

    @ApiOperation("编辑文件类型")
    @PostMapping("/edit")
    @AntiRefresh
    public ResponseData edit(HttpServletResponse response, @RequestBody ArchivalFileTypeEntity entity){
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        Integer update = archivalFileTypeService.update(entity);
        // Edit uses the same rule: anything other than exactly one updated row is reported as a
        // failure.
        if (update!=1){
            return ResponseData.error("编辑失败");
        }
        return ResponseData.success();
    }

}
