/*
 * Serves the /archivalFile endpoints that list, save, batch-save and delete archive files and
 * change a file's type. Each handler stamps the caller's tenant from CommonRequest onto the
 * incoming object before calling ArchivalFileService. Listing requires a file type id and returns
 * an error without one. The write endpoints report success once the service call returns.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.ArchivalFileDto;
import com.eltavel.outpatient.api.model.ArchivalFileEntity;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.aspect.AntiRefresh;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.ArchivalFileService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/archivalFile")
public class ArchivalFileController {

    @Autowired
    private ArchivalFileService archivalFileService;

    @Autowired
    private CommonRequest commonRequest;
    @Autowired
    private MinioFileController minioFileController;



    @ApiOperation("根据类型id查询文件")
    @GetMapping("/pageList")
    @AntiRefresh
    public ResponseData<List<ArchivalFileEntity>> pageList(ArchivalFileEntity entity){
        // The entity is bound from query parameters rather than a request body, and its tenant is
        // then overwritten from context.
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        Integer fileTypeId = entity.getFileTypeId();
        // A missing fileTypeId returns an error before any query runs, so a listing is only
        // performed with a type id present.
        if (fileTypeId ==null){
            return ResponseData.error("类型id不能为空！");
        }

       return ResponseData.success(archivalFileService.pageList(entity));
    }

    @ApiOperation("根据文件类型id保存档案文件")
    @PostMapping("/save")
    @AntiRefresh
    public ResponseData save(HttpServletResponse response, @RequestBody ArchivalFileDto dto){
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant);
        // The Long returned by the service is sent back to the client as the response data.
        Long save = archivalFileService.save(dto);
        return ResponseData.success(save);
    }

    @ApiOperation("根据文件类型id批量保存档案文件")
    @PostMapping("/batchSave")
    public ResponseData batchSave(HttpServletResponse response, @RequestBody ArchivalFileDto dto){
        Integer tenant = commonRequest.getTenant();
        dto.setTenantId(tenant);
        archivalFileService.batchSave(dto);
        // The response carries the literal string once batchSave returns; this handler does not
        // check any outcome of the call.
        return ResponseData.success("success");
    }

    @ApiOperation("删除文件类型")
    @PostMapping("/del")
    @AntiRefresh
    public ResponseData del(HttpServletResponse response, @RequestBody ArchivalFileEntity entity){
        Integer tenant = commonRequest.getTenant();
        entity.setTenantId(tenant);
        archivalFileService.del(entity);
        return ResponseData.success();
    }

    @ApiOperation("更新文件的文件类型")
    @PostMapping("/updateFileType")
    @AntiRefresh
    public ResponseData updateFileType(HttpServletResponse response, @RequestBody List<ArchivalFileDto> dto){
        Integer tenant = commonRequest.getTenant();
        // Every element is given the caller's tenant, replacing any value it carried. An empty
        // list reaches the service unchanged.
        dto.forEach(file -> file.setTenantId(tenant));
        archivalFileService.updateFileType(dto);
        return ResponseData.success();
    }


}
