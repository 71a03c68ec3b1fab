/*
 * Exposes three POST endpoints under /report, each taking a JSON query body. Each handler
 * overwrites the body's tenant id with the value from CommonRequest, then passes the body
 * unchanged to ReportService and returns the ResponseData the service builds. Nothing is
 * validated, filtered or reshaped here, so paging, lookups and error replies all come from the
 * service.
 */
package com.eltavel.outpatient.web.mvc.controller;

import com.eltavel.outpatient.api.model.report.OutViewPatientresultDto;
import com.eltavel.outpatient.api.model.report.OutViewPatientresultEntity;
import com.eltavel.outpatient.api.model.report.OutViewResultDto;
import com.eltavel.outpatient.api.util.PageResult;
import com.eltavel.outpatient.api.util.ResponseData;
import com.eltavel.outpatient.web.mvc.utils.CommonRequest;
import com.eltavel.outpatient.web.service.ReportService;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/report")
public class ReportController {
    @Autowired
    private CommonRequest commonRequest;
    @Autowired
    private ReportService reportService;

    @PostMapping("/reportList")
    @ApiOperation(value = "报告列表" , httpMethod = "POST", notes = "报告列表")
    public ResponseData reportList(@RequestBody OutViewResultDto outViewResultDto) {
        // The tenant comes from CommonRequest, not from the client body. Setting it before the
        // service call replaces any tenantId the client posted.
        Integer tenantId =commonRequest.getTenant();
        outViewResultDto.setTenantId(tenantId);
        return reportService.reportList(outViewResultDto);
    }
    @PostMapping("/reportDetail")
    @ApiOperation(value = "报告详情" , httpMethod = "POST", notes = "报告详情")
    public ResponseData reportDetail(@RequestBody OutViewPatientresultEntity outViewPatientresultEntity) {
        Integer tenantId =commonRequest.getTenant();
        outViewPatientresultEntity.setTenantId(tenantId);
        return reportService.reportDetail(outViewPatientresultEntity);
    }
    /**
     * Unlike the other two handlers, this one declares a typed paged result, so callers receive a
     * PageResult of entities inside the ResponseData.
     */
    @PostMapping("/reportDetailList")
    @ApiOperation(value = "报告详情列表" , httpMethod = "POST", notes = "报告详情列表")
    public ResponseData<PageResult<OutViewPatientresultEntity>> reportDetailList(@RequestBody OutViewPatientresultDto outViewPatientresultDto) {
        Integer tenantId =commonRequest.getTenant();
        outViewPatientresultDto.setTenantId(tenantId);
        return reportService.reportDetailList(outViewPatientresultDto);
    }

}
