/*
 * Serves the outpatient revenue summary endpoints under /outRevenueSummary: collecting, listing,
 * grouping, updating and exporting figures for the caller's tenant. None of these handlers uses
 * bean validation. Each one sets the tenant from CommonRequest, plus the creator id and name for
 * collection and update, and then calls OutRevenueSummaryService. Handlers that return data wrap
 * the service result in an untyped ResponseData. Update and collection return a fixed success
 * message after the service call, and export writes straight to the servlet response and returns
 * nothing.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.dto.outRevenueSummary.GetRevenueSummaryDto;
import com.eltavel.outpatient.api.dto.outRevenueSummary.UpdateRevenueSummaryDto;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.OutRevenueSummaryService;

import io.swagger.annotations.ApiOperation;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 门诊营收汇总 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/outRevenueSummary")
public class OutRevenueSummaryController {
    /**
     * Supplies the tenant and user for every handler. Only the update and collection handlers read
     * the user fields.
     */
    @Autowired
    private CommonRequest commonRequest;
    @Autowired
    private OutRevenueSummaryService outRevenueSummaryService;
//修改营收汇总的方法
    @ApiOperation("更新营收汇总")
    @PostMapping("/updateRevenueSummary")
    public ResponseData updateRevenueSummary( @RequestBody LinkedHashMap<String, Object> map){
        // The body is an ordered map handed to the service as it is, while this DTO carries only
        // the tenant and the creator.
        UpdateRevenueSummaryDto dto = new UpdateRevenueSummaryDto();
        dto.setTenantId(this.commonRequest.getTenant());
        dto.setCreateId(this.commonRequest.getUserId());
        dto.setCreateName(this.commonRequest.getUserName());
        outRevenueSummaryService.updateRevenueSummary(map,dto);
        // The fixed message is returned whenever the service call comes back normally. An
        // exception thrown by the service skips it.
        return ResponseData.success("更新完成");
    }
//导出指定时间范围内的医院门诊营收汇总
    @ApiOperation("导出指定时间范围内的医院门诊营收汇总")
    @PostMapping("/exportRevenueSummary")
    public void exportRevenueSummary(HttpServletResponse response, @RequestBody GetRevenueSummaryDto dto){
        // The handler returns void and passes HttpServletResponse along, so whatever the service
        // writes to the response is the entire reply.
        dto.setTenantId(this.commonRequest.getTenant());
        outRevenueSummaryService.exportRevenueSummary(response,dto);
    }
//获取业务名称分组
    @ApiOperation("获取业务名称分组")
    @PostMapping("/selectBusinessNameGroup")
    public ResponseData selectBusinessNameGroup(){
        // Takes no body, so the tenant is the only input passed to the service.
        return ResponseData.success(outRevenueSummaryService.selectBusinessNameGroup(this.commonRequest.getTenant()));
    }
    @ApiOperation("查询本年的门诊营收汇总")
    @PostMapping("/selectRevenueSummaryListAllYear")
    public ResponseData selectRevenueSummaryListAllYear(){
        // No dates are passed in, so the service alone decides which range counts as this year.
        return ResponseData.success(outRevenueSummaryService.selectRevenueSummaryListAllYear(this.commonRequest.getTenant()));
    }

//根据时间范围查询营收汇总的方法
    @ApiOperation("查询指定时间范围内的门诊医院营收汇总")
    @PostMapping("/selectRevenueSummaryList")
    public ResponseData selectRevenueSummaryList( @RequestBody GetRevenueSummaryDto dto){
        // The tenant is overwritten on the posted DTO. The date range stays exactly as the client
        // sent it.
        dto.setTenantId(this.commonRequest.getTenant());
        return ResponseData.success(outRevenueSummaryService.selectRevenueSummaryList(dto));
    }




//    采集指定时间内的门诊营收
    @ApiOperation("采集指定时间内的医院门诊营收")
    @PostMapping("/getRevenueSummary")
    public ResponseData getRevenueSummary( @RequestBody GetRevenueSummaryDto dto){
        dto.setTenantId(this.commonRequest.getTenant());
        // Creator id and name are set here and in update only. The list and export handlers set
        // just the tenant.
        dto.setCreateId(this.commonRequest.getUserId());
        dto.setCreateName(this.commonRequest.getUserName());
        outRevenueSummaryService.getRevenueSummary(dto);
        return ResponseData.success("采集完毕");
    }
}
